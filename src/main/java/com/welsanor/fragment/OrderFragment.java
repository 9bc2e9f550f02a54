/*
 * Fetches the VIP orders for the user id from Helper over HTTP on a background thread, then shows
 * them in a two-column grid or shows an empty-state panel whose click opens VIPActivity.
 * onActivityCreated binds the views, shows the progress dialog and starts a thread that runs
 * getVipList through run. getVipList turns the reply into a status code in a Message and posts it
 * to handler, which updates the views on its looper. The worker fills vipLists and the handler
 * hands it to the adapter.
 */
package com.welsanor.fragment;

import adapter.VipDataAdapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsanor.view.gelingtv.R;
import com.welsanor.view.gelingtv.VIPActivity;

import config.ConfigInfo;

import dialog.ProgressDialog;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import model.VipOrder;

import org.json.JSONException;
import org.json.JSONObject;

import utils.ConvertToUtils;
import utils.Helper;
import utils.PhoneUtils;
import utils.SendHttpPostUtil;
import utils.SpaceItemDecoration;

public class OrderFragment extends BaseFragment implements View.OnClickListener, Runnable {
	private View view;
	private static final String ARG_POSITION = "position";
	/**
	 * Created empty in onCreate. getVipList replaces it with what VipOrder.getListVip returns, and
	 * the handler reads it only on status 1, which is posted after that assignment.
	 */
	private List<VipOrder> vipLists;
	private RelativeLayout no_data;
	private TextView no_data_hint;
	/**
	 * Shown on the main thread before the worker starts, and destroyed by the worker at the end of
	 * getVipList.
	 */
	private ProgressDialog progressDialog = new ProgressDialog();
	private RecyclerView orderRecyclerView;

	@Override
	public String getFragmentName() {
		return getClass().getName();
	}

	public static OrderFragment newInstance(Context _context, int position) {
		OrderFragment f = new OrderFragment();
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		f.setArguments(b);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.order_fragment, null);
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		vipLists = new ArrayList<>();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// findById must run first, because setListener uses no_data and the handler uses the bound
		// views. The dialog is shown before the thread starts, so the worker's destroy comes after
		// it.
		findById();
		setListener(this);
		progressDialog.showDialog(getActivity(), getString(R.string.loading));
		new Thread(this).start();
	}

	protected void findById() {
		no_data = (RelativeLayout) view.findViewById(R.id.no_data_order);
		no_data_hint = (TextView) view.findViewById(R.id.no_data_hint);
		orderRecyclerView = (RecyclerView) view.findViewById(R.id.vipOrderRecyclerView);
		// The grid has two vertical columns. The decoration gets 8 and 16 passed through
		// ConvertToUtils, with the same span count and orientation.
		StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
		orderRecyclerView.setLayoutManager(layoutManager);
		orderRecyclerView.addItemDecoration(new SpaceItemDecoration(
				ConvertToUtils.convertPxOrDip(getActivity(), 8),
				ConvertToUtils.convertPxOrDip(getActivity(), 16), 2, StaggeredGridLayoutManager.VERTICAL, 0));
	}

	protected void setListener(View.OnClickListener listener) {
		no_data.setOnClickListener(listener);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.no_data_order:
				Intent intent = new Intent(getActivity(), VIPActivity.class);
				intent.putExtra("moduleId", 0);
				PhoneUtils.startActivity(getActivity(), intent);
				break;
		}
	}

	@Override
	public void requestInitFocus() {
		super.requestInitFocus();
	}

	@Override
	public void requestInitLastFocus() {
		super.requestInitLastFocus();
	}

	private void getVipList() {
		try {
			// A TreeMap keeps the posted parameters sorted by key, so companyid comes before uid.
			Map<String, String> map = new TreeMap<>();
			map.put("uid", "" + Helper.getUserId());
			map.put("companyid", "" + ConfigInfo.COMPANY_ID);
			String result = SendHttpPostUtil.postBody("http://tv.api.example/index.php/Api2/Vip/ordered", map);
			Message msg = new Message();
			JSONObject json = new JSONObject(result);  //获取json对象
			// The server code becomes the status unless it is 200. For 200, a list of three orders
			// gives 1, an empty list gives -1 and a null list gives -2. Any other code, say 401,
			// stays as it is, and the handler shows msg as a toast.
			msg.what = json.getInt("code");
			msg.obj = json.getString("msg");
			if (msg.what == 200) {
				vipLists = VipOrder.getListVip(result, vipLists);
				if(vipLists == null)msg.what = -2;
				else if (vipLists.size() > 0) msg.what = 1;
				else msg.what = -1;
			}
			handler.sendMessage(msg);
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = -3;
			handler.sendMessage(msg);
		} catch (JSONException e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = -2;
			handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = -3;
			handler.sendMessage(msg);
		}
		progressDialog.destroy();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void run() {
		getVipList();
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// a result that comes after the fragment has left its activity is dropped
			if (!isAdded()) return;
			// A server code equal to 1, -1, -2, -3 or 2 is read here as the matching local status.
			switch (msg.what) {
				case 1:
					VipDataAdapter vipAdapter = new VipDataAdapter(getActivity(), vipLists);
					orderRecyclerView.setAdapter(vipAdapter);
					// Keeps the empty-state panel from taking key focus once the list is set.
					no_data.setFocusable(false);
					break;
				case -1:
					orderRecyclerView.setVisibility(View.GONE);
					String text = no_data_hint.getText().toString();
					SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(text);
					// Colours the last four characters of the hint white and underlines them; with
					// a 10-character hint that is characters 6 to 10. A hint shorter than four
					// characters makes setSpan throw.
					spannableBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white)),
							text.length() - 4, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					spannableBuilder.setSpan(new UnderlineSpan(),
							text.length() - 4, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					no_data_hint.setText(spannableBuilder);
					no_data.setVisibility(View.VISIBLE);
					break;
				case -2:
					showToast(getActivity().getString(R.string.data_exception));
					break;
				case -3:
					showToast(getActivity().getString(R.string.network_anomaly));
					break;
				case 2:
					break;
				default:
					// Skips a null message and the literal text "null".
					if (msg.obj != null && !"null".equals(msg.obj))
						showToast("" + msg.obj);
					break;
			}
		}
	};
}
