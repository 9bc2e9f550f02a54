/*
 * Runs a two-step phone dialog: type 1 replaces the stored number, and any other type adds one
 * typed into phone_number. Taps on the UI thread check input, set runType and start a new Thread
 * on this object; run then calls sendCode or updatePhone, which post to the server and report back
 * through handler. The steps must go in order, because confirm compares the typed code with
 * validationCode and updatePhone sends codeid, both saved only by a successful sendCode.
 */
package dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welsanor.view.gelingtv.PaymentMethodActivity;
import com.welsanor.view.gelingtv.R;

import java.net.SocketTimeoutException;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

import config.ConfigInfo;
import utils.Helper;
import utils.KeybordS;
import utils.PhoneUtils;
import utils.SendHttpPostUtil;

import widget.TimeCount;

public class UpdatePhoneDialog implements View.OnClickListener, Runnable {
	public Dialog dialog;
	private TextView get_validation_code, confirm, cancel,phone_number;
	private TimeCount time;
	private LinearLayout parent_layout;
	private EditText verification_Code_hnt, new_phone_number;
	private String validationCode, newPhone, inputCode, codeid, mPhone = "";
	private Context mContext;
	private int runType = 1;// 1获取验证码，2更新手机
	private int viewType = 1;// 更新手机时显示view

	/**
	 * Created when this object is constructed, so it binds to the constructing thread's looper;
	 * building the dialog on the main thread lets it show toasts and touch views. Here 200 means
	 * update success, 1 means a code was received, and anything else shows msg.obj.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 200:
				showToast(mContext.getString(R.string.update_success));
				destroy();
				// After a successful update, a hosting PaymentMethodActivity is finished as well
				// as the dialog.
				if (mContext instanceof PaymentMethodActivity) {
					((Activity) mContext).finish();
				}
				break;
			case 1:
				// Code 1 comes only from sendCode after the server returned 200, and it starts the
				// TimeCount built over the code button.
				time.start();

				break;
			default:
				// Failure messages with no obj, such as those from updatePhone's catch blocks,
				// show nothing; a text equal to null is skipped too.
				if (msg.obj != null && !"null".equals(msg.obj))
					showToast("" + msg.obj);
				break;
			}
		}
	};

	public void showUpdatePhoneDialog(Context context, int type) {
		mContext = context;
		this.viewType = type;
		dialog = new Dialog(context, R.style.progress_dialog);
		// Type 1 uses the update layout with its separate new_phone_number field; other types use
		// add_phone_dialog, where phone_number itself is the input.
		if (type == 1) {
			dialog.setContentView(R.layout.update_phone_dialog);
			new_phone_number = (EditText) dialog.findViewById(R.id.new_phone_number);
			new_phone_number.setOnClickListener(this);
		} else {
			dialog.setContentView(R.layout.add_phone_dialog);
		}
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		phone_number = (TextView) dialog.findViewById(R.id.phone_number);
		dialog.getWindow().setBackgroundDrawableResource(R.color.translucent);
		confirm = (TextView) dialog.findViewById(R.id.confirm);
		cancel = (TextView) dialog.findViewById(R.id.cancel);
		verification_Code_hnt = (EditText) dialog.findViewById(R.id.verification_Code_hnt);
		get_validation_code = (TextView) dialog.findViewById(R.id.get_validation_code);
		time = new TimeCount(60000, 1000, get_validation_code);

		if (type == 1) {
			// In type 1, phone_number only shows the stored number as a hint, and focus starts on
			// the code field.
			phone_number.setHint(mContext.getString(R.string.old_phone) + "：" + Helper.getPhone());
			verification_Code_hnt.requestFocus();
		} else {
			phone_number.requestFocus();
		}
		parent_layout = (LinearLayout) dialog.findViewById(R.id.parent_layout);
		verification_Code_hnt.setOnClickListener(this);
		get_validation_code.setOnClickListener(this);
		parent_layout.setOnClickListener(this);
		confirm.setOnClickListener(this);
		cancel.setOnClickListener(this);
		dialog.show();
	}

	public void destroy() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	public void showToast(String toast) {
		Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.parent_layout:
			destroy();
			break;

		case R.id.verification_Code_hnt:// 验证码输入框
			KeybordS.openKeybord(verification_Code_hnt, mContext);
			break;
		case R.id.get_validation_code:// 获取验证码

			// The code goes to the stored number when changing it, and to the typed number when
			// adding one.
			if (viewType == 1) {
				mPhone = Helper.getPhone();
			} else {
				mPhone = phone_number.getText().toString().trim();
			}
			if (!PhoneUtils.checkPhoneNumber(mPhone)) {
				showToast(mContext.getString(R.string.phone_format));
				break;
			}
			// runType must be set before the thread starts, because run reads it to choose
			// sendCode.
			runType = 1;
			new Thread(this).start();
			break;
		case R.id.confirm:// 确认
			if (viewType == 1) {
				newPhone = new_phone_number.getText().toString().trim();
			} else {
				newPhone = phone_number.getText().toString().trim();
			}
			inputCode = verification_Code_hnt.getText().toString().trim();

			if (!PhoneUtils.checkPhoneNumber(newPhone)) {
				showToast(mContext.getString(R.string.phone_format));
				break;
			}
			if (inputCode == null || inputCode.equals("")) {
				showToast(mContext.getString(R.string.code_not_null));
				break;
			}
			// The check is local against the code the server returned; if none was requested yet,
			// validationCode is null, equals returns false and the incorrect-code toast shows.
			if (!inputCode.equals(validationCode)) {
				showToast(mContext.getString(R.string.code_ncorrect));
				break;
			}
			runType = 2;
			new Thread(this).start();
			break;

		case R.id.cancel:
			destroy();
			if (mContext instanceof PaymentMethodActivity) {
				((Activity) mContext).finish();
			}
			break;
		case R.id.new_phone_number:
			KeybordS.openKeybord(new_phone_number, mContext);
			break;
		default:
			break;
		}

	}

	/**
	 * 获取验证码
	 */
	public void sendCode() {
		Message msg = new Message();
		JSONObject obj;
		try {
			Map<String, String> paramMap = new TreeMap<String, String>();
			paramMap.put("phone", "" + mPhone);
			String response = SendHttpPostUtil.postBody(ConfigInfo.SENT_CODE2, paramMap);// 获取验证码接口
			obj = new JSONObject(response);
			msg.what = obj.getInt("code");
			msg.obj = obj.getString("msg");
			// Server success is remapped to 1 so the handler starts the timer instead of treating
			// it as 200, which there means the update succeeded; the code and its id are kept for
			// confirm and updatePhone.
			if (msg.what == 200) {
				validationCode = obj.getString("verifycode");
				codeid = obj.getString("verifycode_id");
				msg.what = 1;
			}
			handler.sendMessage(msg);
		} catch (JSONException e) {
			e.printStackTrace();
			// -1 marks an unreadable reply; -3 below marks a timeout or any other failure of the
			// request.
			msg.what = -1;
			handler.sendMessage(msg);

		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			msg.what = -3;
			handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			msg.what = -3;
			handler.sendMessage(msg);
		}
	}

	/**
	 * 更新手机号
	 */
	public void updatePhone() {
		try {
			// The TreeMap keeps parameters ordered by key, and the "" + prefix turns a null field
			// into the text null instead of failing.
			Map<String, String> paramMap = new TreeMap<String, String>();

			paramMap.put("new_phone", "" + newPhone);
			paramMap.put("uid", "" + Helper.getUserId());
			paramMap.put("verifycode", "" + inputCode);
			paramMap.put("verifycode_id", "" + codeid);
			paramMap.put("companyid", "" + ConfigInfo.COMPANY_ID);
			String response = SendHttpPostUtil.postBody(ConfigInfo.UPDATE_PHONE2, paramMap);// 更新手机接口

			Message msg = new Message();
			JSONObject object;
			try {
				object = new JSONObject(response);
				msg.what = object.getInt("code");
				// On success the new number is saved through Helper.setPhone before the handler
				// sees the message, so later type 1 dialogs show it as the old phone.
				if (msg.what == 200) {
					msg.obj = object.getString("msg");
					Helper.setPhone(newPhone);
				}

				msg.obj = object.getString("msg");
			} catch (JSONException e) {
				e.printStackTrace();
				msg.what = -1;
			}
			handler.sendMessage(msg);

		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = -3;
			handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = -3;
			handler.sendMessage(msg);
		}
	}

	@Override
	public void run() {
		// Any runType other than 1 or 2 makes the thread do nothing.
		switch (runType) {
		case 1:
			sendCode();
			break;
		case 2:
			updatePhone();
			break;
		default:
			break;
		}
	}
}
