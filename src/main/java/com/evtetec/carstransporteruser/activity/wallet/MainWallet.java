/*
 * Wallet home screen: shows the summed balance and the voucher count from the pay service, and
 * links to MyWalletActivity and VoucherActivity. Figures are fetched in onCreate, again on every
 * onResume, and whenever a "modify_voucher_number" broadcast reaches UpDateReceiver. updata
 * registers that receiver and onDestroy unregisters it.
 */
package com.evtetec.carstransporteruser.activity.wallet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.application.AbsActivity;
import com.evtetec.carstransporteruser.utils.AsyncHttpCilentUtil;
import com.evtetec.carstransporteruser.utils.ShareprefenceUtil;
import com.evtetec.carstransporteruser.widget.TitleBar;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class MainWallet extends AbsActivity implements View.OnClickListener {

	private RelativeLayout mainwallet_layout;
	private RelativeLayout voucher_layout;
	private TextView mywallet_money;
	private TextView vouche_number;
	/**
	 * Kept so the receiver can be unregistered. updata keeps at most one instance registered at a
	 * time.
	 */
	private UpDateReceiver updateReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_wallet);

		findViews();

		getBalanceInfo();

		// onCreate registers the receiver and onResume registers it again right after, which is
		// why updata unregisters the previous receiver before creating a new one.
		updata();
	}

	@Override
	public void initTitleBar(TitleBar titleBar) {
		super.initTitleBar(titleBar);
		titleBar.setMode(7);
		titleBar.setTitleName("我的钱包");
		titleBar.setMode(7);
		titleBar.setLeftActionImage(R.drawable.com_ic_left_arrow);
		titleBar.setBackgroundColor(getResources().getColor(R.color.cf001626));
	}

	@Override
	public void onBackAction() {
		super.onBackAction();
		this.finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		updata();
		getBalanceInfo();
	}

	private void findViews() {
		mainwallet_layout = (RelativeLayout) this
				.findViewById(R.id.mainwallet_layout);
		voucher_layout = (RelativeLayout) this
				.findViewById(R.id.voucher_layout);
		mywallet_money = (TextView) this.findViewById(R.id.mywallet_money);
		vouche_number = (TextView) this.findViewById(R.id.vouche_number);
		mainwallet_layout.setOnClickListener(this);
		voucher_layout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.voucher_layout:
			Intent voucherIntent = new Intent(MainWallet.this,
					VoucherActivity.class);
			// VoucherActivity is opened with the pageType extra set to "wallet".
			voucherIntent.putExtra("pageType", "wallet");
			startActivity(voucherIntent);
			break;
		case R.id.mainwallet_layout:
			doActivity(MyWalletActivity.class);
			break;
		default:
			break;
		}
	}

	/**
	 * The displayed total is recharge_amount plus receive_amount plus frozen_amount, formatted to
	 * two decimals. For example, 10.5 + 2 + 0.25 gives ￥12.75, and a total of 0.5 shows as ￥0.50
	 * because the pattern keeps one integer digit.
	 */
	protected void getBalanceInfo() {
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		String url = "http://pay.example/api/pay/"
				+ ShareprefenceUtil.getLoginUID(this) + "/balance/info";
		client.get(url, p, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);

					if (json.getString("code").equals("0000")) {
						DecimalFormat decimalFormat = new DecimalFormat(
								"######0.00");
						Double total = json.getDouble("recharge_amount")
								+ json.getDouble("receive_amount")
								+ json.getDouble("frozen_amount");
						String balance = "￥" + decimalFormat.format(total);
						mywallet_money.setText(balance);
						vouche_number.setText(String.valueOf(json
								.getInt("voucher_count")) + "张");
					} else {
						// For a non-"0000" code the server's res_msg is shown as a toast and the
						// previous figures stay on screen.
						Toast.makeText(getApplicationContext(),
								json.getString("res_msg"), 0).show();
					}
				} catch (JSONException e) {
					Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT)
							.show();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				// A network failure shows nothing and leaves the last figures in place.
				super.onFailure(error, content);
			}
		});
	}

	/**
	 * Replaces any receiver registered earlier with a new one listening only for
	 * "modify_voucher_number".
	 */
	private void updata() {
		if (updateReceiver != null)
			unregisterReceiver(updateReceiver);
		updateReceiver = new UpDateReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("modify_voucher_number");
		registerReceiver(updateReceiver, filter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (updateReceiver != null)
			unregisterReceiver(updateReceiver);
	}

	class UpDateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A matching broadcast refetches the whole balance response, which refreshes both the
			// total and the voucher count.
			if (intent.getAction().equals("modify_voucher_number")) {
				getBalanceInfo();
			}
		}
	}
}
