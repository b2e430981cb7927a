/*
 * Handles a tapped push notification and sends the user to the matching screen. onCreate reports
 * the open to JPush, then reads the JSON in the notification's extra field: "target" picks the
 * kind, "operate" refines entrust pushes, and the order number is kept in billNo. It never starts
 * the screen itself. It posts a code to mmHandler, which runs after onCreate returns, starts the
 * screen for that code using billNo and then finishes this activity. Any parse failure or unknown
 * target falls back to code 3.
 */
package com.evtetec.carstransporteruser.jpush;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.jpush.android.api.InstrumentedActivity;
import cn.jpush.android.api.JPushInterface;

import com.evtetec.carstransporteruser.activity.OfferActivity;
import com.evtetec.carstransporteruser.activity.msg.MessageFragment;
import com.evtetec.carstransporteruser.activity.order.EntrustDetailActivity;
import com.evtetec.carstransporteruser.activity.order.OrderDetailActivity;
import com.evtetec.carstransporteruser.activity.wallet.InquireActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class JPushActivity extends InstrumentedActivity{
	
	private static final String TAG = "JPushActivity";
	/**
	 * Set from "entrustNo" or "billNo" before a code is posted, so the handler can read it. It
	 * stays "" for refund, remittance and fallback pushes, which do not use it.
	 */
	private String billNo = "";
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//极光后台统计点击日志
		JPushInterface.reportNotificationOpened(this,getIntent().getStringExtra(JPushInterface.EXTRA_MSG_ID));
		if (getIntent() != null) {
			Bundle bundle = getIntent().getExtras();
			// 获取平台相关信息。可用户自定义数据透穿
			String extra = bundle == null ? null : bundle
					.getString(JPushInterface.EXTRA_EXTRA);
			try {
				// A missing extra is parsed as "{}", whose length is 0, so it takes the code 3
				// branch below.
				JSONObject json = new JSONObject(extra != null ? extra : "{}");
				if (json != null && json.length() > 0) {
					// getString throws JSONException when "target" is absent, so a payload without
					// it lands in the catch and goes to code 3.
					String type = json.getString("target");
					if (type!=null) {
						Log.d("JPushActivity", "type="+type);
					}
					String offerFlag = "";
					// "operate" is optional and stays "" when absent; it only matters for entrust
					// pushes.
					if(json.has("operate")){
						offerFlag = json.getString("operate");
					}
					// The number key depends on the target, and getString throws if that key is
					// missing, which also ends in code 3. For example,
					// {"target":"bill","billNo":"B1"} stores "B1" and posts 0, opening
					// OrderDetailActivity with orderNo "B1".
					if(type!=null && type.equals("entrust")){
						billNo = json.getString("entrustNo");
					}else if(type!=null && type.equals("bill")){
						billNo = json.getString("billNo");
					}
					
					if (type!=null && type.equals("bill")) {
						Log.d("JPushActivity", "type="+type);
						mmHandler.sendEmptyMessage(0);
					} else if(type!=null && type.equals("entrust")) {
						// An entrust push with operate "cancel" opens the entrust detail (code 1);
						// any other operate value, including none, opens the offer screen (code
						// 4).
						if(!offerFlag.equals("") && offerFlag.equals("cancel")){
							mmHandler.sendEmptyMessage(1);
						}else{							
							mmHandler.sendEmptyMessage(4);
						}
					} else if(type!=null && type.equals("refund")) {
						mmHandler.sendEmptyMessage(2);
					} else if(type!=null && type.equals("remittance")) {
						mmHandler.sendEmptyMessage(5);
					}else {
						mmHandler.sendEmptyMessage(3);
					}
				} else {
					mmHandler.sendEmptyMessage(3);
				}

			} catch (JSONException e) {
				mmHandler.sendEmptyMessage(3);

			}
		} else {
			finish();
		}
	}

	/**
	 * Maps codes to actions: 0 opens order detail, 1 opens entrust detail, 2 (refund) only closes,
	 * 3 opens the message screen, 4 opens the offer screen and 5 opens InquireActivity. The
	 * no-argument Handler binds to the looper of the thread creating the activity, so each message
	 * runs after onCreate finishes.
	 */
	private Handler mmHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				Intent in = new Intent();
				in.setClass(JPushActivity.this, OrderDetailActivity.class);
				in.putExtra("orderNo", billNo);
				startActivity(in);
				JPushActivity.this.finish();
				break;
			case 1:
				Intent intent = new Intent();
				intent.setClass(JPushActivity.this, EntrustDetailActivity.class);
				// Entrust numbers are passed under the same "orderNo" key as bill numbers.
				intent.putExtra("orderNo", billNo);
				startActivity(intent);
				JPushActivity.this.finish();
				break;
			case 5:
				Intent inquire = new Intent(JPushActivity.this, InquireActivity.class);
				startActivity(inquire);
				JPushActivity.this.finish();
				break;
			case 2:
				JPushActivity.this.finish();
				break;
			case 4:
				Intent outIntent = new Intent();
				outIntent.setClass(JPushActivity.this, OfferActivity.class);
				outIntent.putExtra("orderNo", billNo);
				startActivity(outIntent);
				// startActivity is asynchronous, so whatever OfferActivity.instance holds at this
				// point is not the screen just requested. Finishing it keeps a single offer screen
				// on the stack.
				if(OfferActivity.instance!=null){
					OfferActivity.instance.finish();
				}
				JPushActivity.this.finish();
				break;
			case 3:
				// This is the fallback for empty payloads, unknown targets and JSON errors.
				Intent im = new Intent(JPushActivity.this,MessageFragment.class);
				startActivity(im);
				JPushActivity.this.finish();
				break;
			default:
				break;
			}

		}
	};

}
