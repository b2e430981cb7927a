/*
 * Lets the user cancel an entrust order or a waybill. onCreate reads ticketNo and type from the
 * intent and presets the first reason, radio changes replace cancelReason, and tapping the cancel
 * text posts reason, order number and type to the cancel endpoint. When the reply's ok is "true",
 * message 0 goes to mHandler, which broadcasts REFRESH_LIST with the order type, sets result code
 * 1004 and closes the screen. A false ok shows the server message and a network failure shows a
 * toast.
 */
package com.evtetec.carstransporteruser.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.activity.MyOrderFragment;
import com.evtetec.carstransporteruser.application.AbsFragmentActivity;
import com.evtetec.carstransporteruser.utils.AsyncHttpCilentUtil;
import com.evtetec.carstransporteruser.utils.Util;
import com.evtetec.carstransporteruser.widget.TitleBar;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 取消订单
 */
public class CancelOrderActivity extends AbsFragmentActivity implements RadioGroup.OnCheckedChangeListener {

	/**
	 * Stays empty unless the intent carries a non-empty ticketNo; it is posted as orderNo.
	 */
	private String cancelTicketNo = "";// 运单号，用于取消运单
	/**
	 * Read from the intent only together with a non-empty ticket number; "waybill" adds a cancel
	 * operator to the request, and any value other than "entrust" is broadcast as waybill.
	 */
	private String type = "";// entrust代表委托单；waybill代表运单

	private TextView cancelText;// 取消运单
	private String cancelReason = "";
	private RadioGroup radioGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cancel_order);
		
		cancelText = (TextView) findViewById(R.id.cancel_text);
		radioGroup = (RadioGroup) findViewById(R.id.cancel_radio);
		radioGroup.setOnCheckedChangeListener(this);
		// Preset to match the first radio choice so that a cancel tap without touching the group
		// still sends a reason.
		cancelReason = getString(R.string.reason_1);
		if (getIntent() != null && !Util.isEmpty(getIntent().getStringExtra("ticketNo"))) {
			cancelTicketNo = getIntent().getStringExtra("ticketNo");
			type=getIntent().getStringExtra("type");
		}

		cancelText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Util.isEmpty(cancelReason)) {
					Toast.makeText(CancelOrderActivity.this, "请选择取消原因", Toast.LENGTH_SHORT).show();
				} else {
					updateStatus();
				}

			}
		});
	}

	/**
	 * 选择取消原因
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// An unknown checked id leaves the previous reason in place.
		switch (checkedId) {
		case R.id.radio_number_error:
			cancelReason = getString(R.string.reason_1);
			break;
		case R.id.radio_change_plan:
			cancelReason = getString(R.string.reason_2);
			break;
		case R.id.radio_no_ticket:
			cancelReason = getString(R.string.reason_3);
			break;
		case R.id.radio_no_seller:
			cancelReason = getString(R.string.reason_4);
			break;
		case R.id.radio_others:
			cancelReason = getString(R.string.reason_5);
			break;
		default:
			break;

		}

	}

	/**
	 * 取消订单
	 */
	private void updateStatus() {
		AsyncHttpClient asyncHttpClient = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("reason", cancelReason);
		p.put("orderNo", cancelTicketNo);
		p.put("type", type);
		if (type.equals("waybill")) {
			// The current user's uid is sent as cancelOperator only for waybills.
			p.put("cancelOperator", app.getAppUser().getUid());
		}
		asyncHttpClient.post("http://app.transport.example/v2_0/order/cancelorder", p, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					// ok is read with getString and compared as text; a reply that is not valid
					// JSON or lacks ok falls into the empty catch and shows nothing.
					if ("true".equals(json.getString("ok"))) {
						// The success steps run in mHandler rather than in this callback.
						mHandler.sendEmptyMessage(0);
					} else {
						Toast.makeText(getApplicationContext(), json.getString("message"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {

				}

			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_SHORT).show();

			}
		});
	}
	
	/**
	 * Handles only message 0: the broadcast lets receivers of REFRESH_LIST reload the given order
	 * type, and result code 1004 tells the caller the order was cancelled.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				Toast.makeText(CancelOrderActivity.this, "订单取消成功", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				intent.setAction(MyOrderFragment.REFRESH_LIST);
				if (type.equals("entrust")) {
					intent.putExtra("type", "entrust");
				}else{
					intent.putExtra("type", "waybill");
				}
				sendBroadcast(intent);
				setResult(1004, intent);
				finish();
				break;

			default:
				break;
			}
		};
	};
	@Override
	public void onBackAction() {
		// finish follows the base back handling so the screen closes.
		super.onBackAction();
		finish();
	}
	
	
	@Override
	public void onGoAction() {
		super.onGoAction();
	}
	
	@Override
	public void initTitleBar(TitleBar titleBar) {
		super.initTitleBar(titleBar);
		titleBar.setMode(7);
		titleBar.setTitleName(getResources().getString(R.string.cancel_order));
		titleBar.setMode(7);
		titleBar.setLeftActionImage(R.drawable.com_ic_left_arrow);
		titleBar.setBackgroundColor(getResources().getColor(R.color.cf001626));
	}
}
