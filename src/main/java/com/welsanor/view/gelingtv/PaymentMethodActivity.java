/*
 * Shows an order summary (price, creation time and end time) and starts a payment when either
 * payment row is clicked. The order is placed with a background HTTP post. The main-thread handler
 * then turns the server's code into an action: 200 launches the channel's payment screen or SDK,
 * and 11 records success. Once an external payment returns, onActivityResult or a callback asks
 * searchOrder2 to confirm with the server, and a confirmed order ends in paySuccess. Server fields
 * such as out_trade_no, productName and db_order_fee are written by the worker thread before its
 * message is posted and are read by the launchers that follow. finish reports result code 3 when
 * paid and 2 otherwise.
 */
package com.welsanor.view.gelingtv;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.coocaa.ccapi.CcApi;
import com.coocaa.ccapi.OrderData;
import com.dangbei.dangbeipaysdknew.DangBeiPayActivity;
import com.welsanor.huan_pay.PayActivity;
import com.xiaomi.mitv.osspay.sdk.data.PayOrder;
import com.xiaomi.mitv.osspay.sdk.proxy.PayCallback;
import com.xiaomi.mitv.osspay.sdk.proxy.ThirdPayProxy;

import config.ConfigInfo;

import dialog.CustomDialog;
import dialog.PaySuccessDialog;
import dialog.ProgressDialog;

import java.net.SocketTimeoutException;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

import utils.DataCleanManager;
import utils.DateUtils;
import utils.Helper;
import utils.Md5Util;
import utils.MyUtils;
import utils.SendHttpPostUtil;

public class PaymentMethodActivity extends BaseActivity {
	private TextView orderId, orderTime, startTime, endTime, customer_service;
	private RelativeLayout we_chat, alipay;
	/**
	 * out_trade_no is the server's order number; every launcher shows and sends it, and
	 * searchOrder2 queries with it, so onActivityResult may replace it with the number a payment
	 * screen returns.
	 */
	private String moduleId, out_trade_no;
	/**
	 * db_order_fee is the decimal price from the server response, while price is the caller's
	 * amount used only for display and the custom dialog.
	 */
	private double discount, price, db_order_fee;
	/**
	 * notify is reused: it holds a callback from the case 3 and 6 responses, but the case 7
	 * response stores its "Specialtype" value here, which kukai passes as the special type.
	 */
	private String serviceOrderTime, codeUrl, productName, orderType, content, notify, partnerKey, partnerId,
			appcode, dm_orderId;
	/**
	 * type is 1 for the we_chat row and 2 for the alipay row; placeOrder only reads it in its
	 * default branch, and weChatOr passes it to the dialog.
	 */
	private int type = 1, numMonth, orderTimeType, productCount;
	/**
	 * Set only by paySuccess; onResume closes the screen when it is set, and finish picks the
	 * result code from it.
	 */
	public boolean isPay = false;
	private int searchOrderNum = 0;
	private CustomDialog customDialog = new CustomDialog();
	private ProgressDialog progressDialog = new ProgressDialog();
	private String url = null, payUrl = "";
	private ImageView pay_icon;
	private ThirdPayProxy thirdPayProxy;
	/**
	 * pay_time is assigned only in the case 2 response branch, so daMai sends the field's default
	 * 0 unless that branch ran.
	 */
	private long MI_APP_ID, order_fee, pay_time;
	private TextView pay_title;
	/**
	 * True between onPause and onResume; weChatOr skips its dialog while the screen is not in
	 * front.
	 */
	private boolean onPause;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		// findById must run before setListener and initData, because both dereference the view
		// fields it fills.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payment_method_layout);
		findById();
		setListener();
		initData();
	}

	private void initData() {
		isPay = false;
		searchOrderNum = 0;
		orderId.setText("");
		moduleId = getIntent().getStringExtra("moduleId");
		// numMonth defaults to -1 when the caller gives no month, and that value is posted to the
		// server as the month.
		numMonth = getIntent().getIntExtra("numMonth", -1);
		orderTimeType = getIntent().getIntExtra("orderTimeType", 0);
		discount = getIntent().getDoubleExtra("discount", 0D);
		content = getIntent().getStringExtra("content");
		price = getIntent().getDoubleExtra("price", 0);
		serviceOrderTime = getIntent().getStringExtra("orderTime");
		ForegroundColorSpan ground = new ForegroundColorSpan(getResources().getColor(R.color.order_color));
		// The price is formatted to two decimals with a trailing space, so 12.5 becomes "12.50 ".
		orderTime.setText(getString(R.string.price) + getString(R.string.colon) + String.format("%.2f ", price));
		// The span goes on a fresh builder of the plain text; setSpan's end is exclusive, so 0..2
		// colours the first two characters and throws if the text were shorter.
		SpannableStringBuilder spb = new SpannableStringBuilder(orderTime.getText().toString());
		spb.setSpan(ground, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		orderTime.setText(spb);
		startTime
				.setText(getString(R.string.create_order_time) + getString(R.string.colon) + DateUtils.StringData());
		SpannableStringBuilder spb1 = new SpannableStringBuilder(startTime.getText().toString());
		spb1.setSpan(ground, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		startTime.setText(spb1);
		// With orderTimeType 1 the end date is computed from the service time plus numMonth
		// months; otherwise the caller's time string is shown as given.
		endTime.setText(getString(R.string.order_end_time) + getString(R.string.colon) + (orderTimeType == 1 ?
				DateUtils.getTime(serviceOrderTime, 0, numMonth) : serviceOrderTime));
		SpannableStringBuilder spb2 = new SpannableStringBuilder(endTime.getText().toString());
		spb2.setSpan(ground, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		endTime.setText(spb2);
		// The customer-service text comes from the layout; its first three characters get the same
		// colour.
		SpannableStringBuilder spb3 = new SpannableStringBuilder(customer_service.getText().toString());
		spb3.setSpan(ground, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		customer_service.setText(spb3);
		// Payment channel of this build
		switch (5) {
			case 2: {
				thirdPayProxy = ThirdPayProxy.instance(this);
				pay_icon.setImageResource(R.drawable.xiaomi_ico1);
				pay_title.setText(getString(R.string.mi_pay));
				alipay.setVisibility(View.GONE);
				alipay.setFocusable(false);
				break;
			}
			case 3:
				pay_icon.setImageResource(R.drawable.huan_logo);
				pay_title.setText(getString(R.string.huan_pay));
				alipay.setVisibility(View.GONE);
				alipay.setFocusable(false);
				break;
			case 4:
			case 5: {
				pay_icon.setImageResource(R.drawable.db);
				pay_title.setText(getString(R.string.db_pay));
				alipay.setVisibility(View.GONE);
				alipay.setFocusable(false);
				break;
			}
			case 6: {
				pay_icon.setImageResource(R.drawable.dm_logo);
				pay_title.setText(getString(R.string.dm_pay));
				alipay.setVisibility(View.GONE);
				alipay.setFocusable(false);
				break;
			}
			case 7: {
				pay_icon.setImageResource(R.drawable.dm_logo);
				pay_title.setText("创维酷开");
				alipay.setVisibility(View.GONE);
				alipay.setFocusable(false);
				break;
			}
		}
	}

	private void setListener() {
		// The activity itself is the click listener; onClick below handles both rows.
		we_chat.setOnClickListener(this);
		alipay.setOnClickListener(this);
	}

	@Override
	protected void findById() {
		super.findById();
		orderId = (TextView) findViewById(R.id.orderId);
		orderTime = (TextView) findViewById(R.id.orderTime);
		startTime = (TextView) findViewById(R.id.startTime);
		endTime = (TextView) findViewById(R.id.endTime);
		we_chat = (RelativeLayout) findViewById(R.id.we_chat);
		alipay = (RelativeLayout) findViewById(R.id.alipay);
		pay_icon = (ImageView) findViewById(R.id.pay_icon);
		pay_title = (TextView) findViewById(R.id.pay_title);
		customer_service = (TextView) findViewById(R.id.customer_service);
	}

	@Override
	protected void onResume() {
		super.onResume();
		onPause = false;
		// paySuccess leaves the screen open when it shows the success dialog, so returning to the
		// screen afterwards closes it here.
		if (isPay) {
			finish();
		}
	}

	/**
	 * Public entry that posts code 11, so paySuccess runs on the handler's thread rather than the
	 * caller's.
	 */
	public void isPay() {
		handler.sendEmptyMessage(11);
	}

	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.we_chat:
				type = 1;
				// Both rows place an order for the month count read in initData; only type
				// differs.
				placeOrder(numMonth);
				break;
			case R.id.alipay:
				type = 2;
				placeOrder(numMonth);
				break;
		}
	}

	private void placeOrder(int month) {
		// The progress dialog is destroyed at the end of the worker thread in placeOrder2,
		// whatever the outcome.
		progressDialog.showDialog(this, getString(R.string.loading));
		numMonth = month;
		// With the constant 5 the case 5 order endpoint is chosen; type only matters in the
		// default branch.
		switch (5) {
			case 2: {
				payUrl = "http://api.paymentserver.example/index.php/Api2/Mitvpay/index";
				break;
			}
			case 3: {
				payUrl = "http://api.paymentserver.example/index.php/Api2/Huanpay/index";
				break;
			}
			case 4: {
				payUrl = "http://api.paymentserver.example/index.php/Api2/DangBeiAlipay/index";
				break;
			}
			case 5: {
				payUrl = "http://api.paymentserver.example/index.php/Api2/DangBeipay/index";
				break;
			}
			case 6: {
				payUrl = "http://api.paymentserver.example/index.php/Api2/Damaipay/index";
				break;
			}
			case 7: {
				payUrl = "http://api.paymentserver.example/index.php/Api2/Kukai/index";
				break;
			}
			default: {
				if (type == 1) {
					payUrl = "http://api.paymentserver.example/index.php/Api2/Wxpay/index";
				} else {
					payUrl = "http://api.paymentserver.example/index.php/Api2/Alipay/index";
				}
				break;
			}
		}
		placeOrder2();
	}

	private void placeOrder2() {
		// Runs on a worker thread because Android forbids network calls on the main thread;
		// results return through handler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// TreeMap keeps the parameters in key order; uid is left out when
					// Helper.getUserId() is below 0.
					Map<String, String> param = new TreeMap<>();
					param.put("companyid", "" + ConfigInfo.COMPANY_ID);
					param.put("channelid", "5");
					if (Helper.getUserId() > -1) {
						param.put("uid", Helper.getUserId() + "");
					}
					param.put("moduleid", moduleId + "");
					param.put("month", numMonth + "");
					String response = SendHttpPostUtil.postBody(payUrl, param);
					Message message = new Message();
					JSONObject object = new JSONObject(response);
					// The server code becomes the message code, so the handler decides: 200 starts
					// the payment, while any other unlisted code only shows the server's msg.
					message.what = object.getInt("code");
					message.obj = object.getString("msg");
					// Order fields are read only on code 200; in case 5 these are order, Pname and
					// Pprice, and a missing key raises JSONException, which becomes code -102.
					if (message.what == 200) {
						switch (5) {
							case 1: {
								codeUrl = object.getString("codeurl");
								out_trade_no = object.getString("out_trade_no");
								// A uid returned by the server replaces the stored one, so later
								// order queries send it.
								if (!object.isNull("uid"))
									Helper.setUserId(object.getInt("uid"));
								break;
							}
							case 2: {
								out_trade_no = object.getString("cust_order_id");
								order_fee = object.getLong("order_fee");
								pay_time = object.getLong("pay_time");
								productName = object.getString("productName");
								MI_APP_ID = object.getLong("AppID");
								if (!object.isNull("uid"))
									Helper.setUserId(object.getInt("uid"));
								break;
							}
							case 3: {
								notify = object.getString("notify");
								out_trade_no = object.getString("appSerialNo");
								productCount = object.getInt("productCount");
								orderType = object.getString("orderType");
								productName = object.getString("productName");
								order_fee = object.getInt("productPrice");
								if (!object.isNull("uid"))
									Helper.setUserId(object.getInt("uid"));
								break;
							}
							case 4:
							case 5: {
								out_trade_no = object.getString("order");
								productName = object.getString("Pname");
								db_order_fee = object.getDouble("Pprice");
								if (!object.isNull("uid"))
									Helper.setUserId(object.getInt("uid"));
								break;
							}
							case 6: {
								out_trade_no = object.getString("order");
								productName = object.getString("Pname");
								db_order_fee = object.getDouble("Pprice");
								partnerKey = object.getString("DMKEY");
								partnerId = object.getString("DMAPPID");
								notify = object.getString("notify");
								if (!object.isNull("uid"))
									Helper.setUserId(object.getInt("uid"));
								break;
							}
							case 7: {
								out_trade_no = object.getString("order");
								productName = object.getString("title");
								db_order_fee = object.getDouble("Pprice");
								appcode = object.getString("appcode");
								notify = object.getString("Specialtype");
								if (!object.isNull("uid"))
									Helper.setUserId(object.getInt("uid"));
								break;
							}
						}
					}
					// The message is posted after the fields are set, so startOrder reads the
					// values from this response.
					handler.sendMessage(message);
				} catch (SocketTimeoutException e) {
					e.printStackTrace();
					Message message = new Message();
					message.what = ConfigInfo.CONNECT_ERROR;
					handler.sendMessage(message);
				} catch (JSONException e) {
					e.printStackTrace();
					Message message = new Message();
					message.what = -102;
					handler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
					Message message = new Message();
					message.what = ConfigInfo.CONNECT_ERROR;
					handler.sendMessage(message);
				}
				progressDialog.destroy();
			}
		}).start();
	}

	@Override
	protected void onPause() {
		onPause = true;
		super.onPause();
	}

	/**
	 * Handler is created on the main thread, so every branch here may touch views.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// an answer that comes after the screen has closed starts no payment
			if (isFinishing()) return;
			switch (msg.what) {
				case ConfigInfo.CONNECT_ERROR:
					showToast(getString(R.string.network_anomaly));
					break;
				case -100:
					searchOrder2();
					break;
				case 200:
					startOrder();
					break;
				case -102:
					showToast(getString(R.string.data_exception));
					break;
				case 11:
					paySuccess();
					break;
				default:
					// org.json returns the text "null" for a JSON null msg, so both that and a
					// missing obj are kept from showing a toast.
					if (msg.obj != null && !"null".equals(msg.obj)) {
						showToast(msg.obj + "");
					}
					break;
			}
		}
	};

	private void paySuccess() {
		// isPay is set first so that finish, or onResume after the dialog, reports result code 3.
		isPay = true;
		// With no phone stored, the success dialog is shown and the screen stays open; otherwise
		// it toasts and closes at once.
		if (Helper.getPhone().equals("")) {
			PaySuccessDialog psd = new PaySuccessDialog();
			psd.showDialog(this, metric);
		} else {
			showToast(getString(R.string.pay_success));
			finish();
		}
	}

	private void startOrder() {
		// With the constant 5 this calls dangBei, which opens the payment activity with request
		// code 0.
		switch (5) {
			case 1: {
				weChatOr();
				break;
			}
			case 2: {
				miTV_Pay();
				break;
			}
			case 3: {
				huan();
				break;
			}
			case 4: {
				dangBei();
				break;
			}
			case 5: {
				dangBei();
				break;
			}
			case 6:
				daMai();
				break;
		}
	}

	/**
	 * Builds the purchase from the case 7 response fields; status 0 asks the server to confirm the
	 * order, while status 1 and any other status only show a toast.
	 */
	private void kukai() {
		orderId.setText(getString(R.string.order_no) + getString(R.string.colon) + out_trade_no);
		OrderData orderData = new OrderData();
		orderData.setappcode(appcode);
		orderData.setProductName(productName);
		orderData.setProductType("虚拟");
		orderData.setSpecialType(notify);
		orderData.setTradeId(out_trade_no);
		orderData.setamount(db_order_fee);
		CcApi ccApi = new CcApi(this);
		ccApi.purchase(orderData, new CcApi.PurchaseCallBack() {
			@Override
			public void pBack(int resultstatus, String tradeid, String uslever, String resultmsg,
							  double balance, String purchWay, String order_Adress) {
				switch (resultstatus) {
					case 0:
						searchOrder2();
						break;
					case 1:
						Toast.makeText(PaymentMethodActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
						break;
					default:
						Toast.makeText(PaymentMethodActivity.this, "尚未支付", Toast.LENGTH_SHORT).show();
						break;
				}
			}
		});
	}

	@Override
	public void finish() {
		if (isPay) {
			// 3 means paid and 2 means not paid; the caller reads this result code.
			setResult(3);
		} else {
			setResult(2);
		}
		DataCleanManager.clearAllCache(this);
		// Dropping queued messages, together with the isFinishing check in the handler, keeps a
		// late server answer from starting a payment after closing.
		handler.removeCallbacksAndMessages(null);
		super.finish();
	}

	public boolean onKeyDown(int key, KeyEvent event) {
		switch (key) {
			case KeyEvent.KEYCODE_BACK: {
				finish();
				break;
			}
		}
		return super.onKeyDown(key, event);
	}

	/**
	 * Shows the order number, then the code-url dialog only while the screen is in front.
	 */
	private void weChatOr() {
		orderId.setText(getString(R.string.order_no) + getString(R.string.colon) + out_trade_no);
		if (!onPause) {
			customDialog.showCustomDialog(this, codeUrl, type, out_trade_no, price, discount);
		}
	}

	private void huan() {
		orderId.setText(getString(R.string.order_no) + getString(R.string.colon) + out_trade_no);
		// Opens the imported pay activity with request code 1; numbers are passed as strings, and
		// productPrice carries order_fee.
		intent = new Intent(this, PayActivity.class);
		intent.putExtra("productName", productName);
		intent.putExtra("productCount", productCount + "");
		intent.putExtra("productPrice", order_fee + "");
		intent.putExtra("appSerialNo", out_trade_no);
		intent.putExtra("appPayKey", "YOUR_HUAN_APP_PAY_KEY");
		intent.putExtra("noticeUrl", "http://api.paymentserver.example/index.php/Api/Huanpay/notify");
		intent.putExtra("huan", 0);
		startActivityForResult(intent, 1);
	}

	/**
	 * Asks an external app through an implicit intent; if none handles the action,
	 * startActivityForResult throws and the general catch shows dm_hint.
	 */
	private void daMai() {
		orderId.setText(getString(R.string.order_no) + getString(R.string.colon) + out_trade_no);
		JSONObject appendAttr = new JSONObject();
		try {
			appendAttr.put("out_trade_no", out_trade_no);
			appendAttr.put("callback", notify);
			intent = new Intent();
			intent.setAction("com.hiveview.pay.cashpay");
			intent.addCategory("android.intent.category.DEFAULT");

			intent.putExtra("cashAmt", "" + db_order_fee);
			intent.putExtra("productName", productName);
			intent.putExtra("chargingName", productName + "");
			intent.putExtra("chargingDuration", pay_time + "");
			intent.putExtra("partnerId", partnerId + "");
			intent.putExtra("packageName", getPackageName());
			intent.putExtra("appendAttr", appendAttr.toString());
			// The token is the MD5 of the parameters as MyUtils.putParams joins them, with the
			// partner key appended; TreeMap order puts appendAttr, cashAmt, chargingDuration and
			// partnerId in that sequence.
			Map<String, String> params = new TreeMap<>();
			params.put("cashAmt", "" + db_order_fee);
			params.put("chargingDuration", pay_time + "");
			params.put("partnerId", partnerId + "");
			params.put("appendAttr", appendAttr.toString());
			String tokenText = MyUtils.putParams(params);
			tokenText += partnerKey;
			intent.putExtra("token", Md5Util.md5Encode(tokenText));
			startActivityForResult(intent, 6);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
			showToast(getString(R.string.dm_hint));
		}
	}

	/**
	 * Opens the payment activity with request code 0, which onActivityResult's case 5 branch
	 * checks for; a price of 12.5 is sent as "12.5".
	 */
	private void dangBei() {
		orderId.setText(getString(R.string.order_no) + getString(R.string.colon) + out_trade_no);
		intent = new Intent();
		intent.setClass(this, DangBeiPayActivity.class);
		intent.putExtra("PID", out_trade_no + "");
		intent.putExtra("Pname", productName + "");
		intent.putExtra("Pprice", db_order_fee + "");
		intent.putExtra("Pdesc", content + "");
		intent.putExtra("Pchannel", ConfigInfo.CHANNEL_NUMBER_DB);
		intent.putExtra("order", out_trade_no + "");
		intent.putExtra("extra", "");
		startActivityForResult(intent, 0);
	}

	/**
	 * thirdPayProxy is only created in initData's case 2 branch; onSuccess posts 11, and onError
	 * maps known codes to messages or shows the SDK's text.
	 */
	private void miTV_Pay() {
		orderId.setText(getString(R.string.order_no) + getString(R.string.colon) + out_trade_no);
		thirdPayProxy.createOrderAndPay(MI_APP_ID, out_trade_no, productName,
				order_fee, content + "", System.currentTimeMillis() + "",
				new PayCallback() {

					@Override
					public void onSuccess(PayOrder order) {
						handler.sendEmptyMessage(11);
					}

					@Override
					public void onError(int errorCode, String errorMsg) {
						switch (errorCode) {
							case 40004:
							case 50002:
								showToast(getString(R.string.cancellation_payment));
								break;
							case 40108:
								showToast(getString(R.string.invalid_client));
								break;
							case 41021:
								showToast(getString(R.string.invalid_cp));
								break;
							default:
								showToast(errorMsg);
								break;

						}
					}
				});
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// With the constant 5, only a request 0 that returns RESULT_OK is read; a null data bundle
		// throws and is caught.
		switch (5) {
			case 3:
			case 4: {
				try {
					searchOrder2();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			case 5: {
				try {
					if (requestCode == 0 && resultCode == RESULT_OK) {
						Bundle bd = data.getExtras();
						int back = bd.getInt("back");
						// The returned order number replaces out_trade_no, so searchOrder2 queries
						// that number.
						out_trade_no = bd.getString("Out_trade_no");
						// back 1 asks the server to confirm, 2 and 3 show a toast, and any other
						// value does nothing.
						switch (back) {
							case 1:
								searchOrder2();
								break;
							case 2:
								showToast(getString(R.string.payment_failure));
								break;
							case 3:
								showToast(getString(R.string.pid_incorrect));
								break;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			case 6: {
				try {
					if (data != null) {
						String result = data.getStringExtra("payCashResult");
						JSONObject object = new JSONObject(result);
						// For case 6, only code "N000000" with a non-empty orderId counts as paid;
						// both a query and an immediate success message follow.
						if (object.getString("code").equals("N000000")) {
							dm_orderId = object.getString("orderId");
							if (!dm_orderId.equals("")) {
								searchOrder2();
								handler.sendEmptyMessage(11);
							} else {
								showToast(getString(R.string.payment_failure));
							}
						} else {
							showToast(getString(R.string.payment_failure));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}

	private void searchOrder2() {
		// With the constant 5 the case 5 query endpoint is used.
		switch (5) {
			case 3: {
				url = "http://api.paymentserver.example/index.php/Api2/Huanpay/searchOrder";
				break;
			}
			case 4: {
				url = "http://api.paymentserver.example/index.php/Api2/DangBeiAlipay/searchOrder";
				break;
			}
			case 5: {
				url = "http://api.paymentserver.example/index.php/Api2/DangBeipay/searchOrder";
				break;
			}
			case 6: {
				url = "http://api.paymentserver.example/index.php/Api2//Damaipay/searchOrder";
				break;
			}
			case 7: {
				url = "http://api.paymentserver.example/index.php/Api2/Kukai/find_order";
				break;
			}
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Map<String, String> param = new TreeMap<>();
					param.put("uid", Helper.getUserId() + "");
					param.put("out_trade_no", out_trade_no);
					// Case 6 also sends the external orderId, and case 7 sends the order number
					// under order_id instead of out_trade_no.
					switch (5) {
						case 6: {
							param.put("orderId", dm_orderId);
							break;
						}
						case 7: {
							param.remove("out_trade_no");
							param.put("order_id", out_trade_no);
							break;
						}
					}
					String response = SendHttpPostUtil.postBody(url, param);
					Message message = new Message();
					JSONObject object = new JSONObject(response);
					message.what = object.getInt("code");
					message.obj = object.getString("msg");
					// 200 is rewritten to 11 so the handler calls paySuccess; left as 200, it
					// would call startOrder and open the payment screen again.
					if (message.what == 200) {
						message.what = 11;
					}
					// A server code of -100 makes the handler call searchOrder2 again, so the
					// query repeats for as long as the server returns -100.
					handler.sendMessage(message);
				} catch (SocketTimeoutException e) {
					e.printStackTrace();
					Message message = new Message();
					message.what = ConfigInfo.CONNECT_ERROR;
					handler.sendMessage(message);
				} catch (JSONException e) {
					e.printStackTrace();
					Message message = new Message();
					message.what = -102;
					handler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
					Message message = new Message();
					message.what = ConfigInfo.CONNECT_ERROR;
					handler.sendMessage(message);
				}
			}
		}).start();
	}
}
