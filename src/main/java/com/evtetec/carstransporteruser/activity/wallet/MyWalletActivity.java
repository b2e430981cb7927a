/*
 * Wallet balance screen. onCreate binds the views and the three record entries, then fetches the
 * logged-in user's balance with an asynchronous GET. On code "0000" the handler fills four amount
 * fields, with the total computed on the client as the sum of the recharge, receive and frozen
 * amounts; any other code shows the server's res_msg. Tapping an entry opens its record screen
 * through doActivity.
 */
package com.evtetec.carstransporteruser.activity.wallet;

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

/**
 * 余额：充值、赠送、冻结金额，以及充值记录、交易记录、冻结记录的入口
 */
public class MyWalletActivity extends AbsActivity implements View.OnClickListener {

	private TextView balance_money;
	private TextView recharge_money;
	private TextView receive_money;
	private TextView frozen_money;
	private RelativeLayout record_layout;
	private RelativeLayout transaction_layout;
	private RelativeLayout frozen_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_wallet);

		// Must run before getBalanceInfo, because the response handler writes into the fields set
		// here.
		findViews();

		getBalanceInfo();
	}

	@Override
	public void initTitleBar(TitleBar titleBar) {
		super.initTitleBar(titleBar);
		titleBar.setMode(7);
		titleBar.setTitleName("余额");
		titleBar.setLeftActionImage(R.drawable.com_ic_left_arrow);
		titleBar.setBackgroundColor(getResources().getColor(R.color.cf001626));
	}

	@Override
	public void onBackAction() {
		super.onBackAction();
		this.finish();
	}

	private void findViews() {
		balance_money = (TextView) findViewById(R.id.balance_money);
		recharge_money = (TextView) findViewById(R.id.recharge_money);
		receive_money = (TextView) findViewById(R.id.receive_money);
		frozen_money = (TextView) findViewById(R.id.frozen_money);
		record_layout = (RelativeLayout) findViewById(R.id.record_layout);
		transaction_layout = (RelativeLayout) findViewById(R.id.transaction_layout);
		frozen_layout = (RelativeLayout) findViewById(R.id.frozen_layout);
		record_layout.setOnClickListener(this);
		transaction_layout.setOnClickListener(this);
		frozen_layout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.record_layout:
			doActivity(RecordListActivity.class);
			break;
		case R.id.transaction_layout:
			doActivity(TransactionActivity.class);
			break;
		case R.id.frozen_layout:
			doActivity(FrozenActivity.class);
			break;
		default:
			break;
		}
	}

	protected void getBalanceInfo() {
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		// The user id from shared preferences is part of the path; the request params stay empty.
		String url = "http://pay.example/api/pay/"
				+ ShareprefenceUtil.getLoginUID(this) + "/balance/info";
		client.get(url, p, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					// If code is missing, getString throws JSONException, which lands in the catch
					// below and toasts the exception text.
					if (json.getString("code").equals("0000")) {
						// At least one integer digit, exactly two decimals and no grouping: 1234.5
						// becomes 1234.50 and 0.456 becomes 0.46.
						DecimalFormat decimalFormat = new DecimalFormat("######0.00");
						double recharge = json.getDouble("recharge_amount");
						double receive = json.getDouble("receive_amount");
						double frozen = json.getDouble("frozen_amount");
						// The total is summed here, e.g. recharge 100, receive 20.5 and frozen 30
						// show as ￥150.50.
						balance_money.setText("￥" + decimalFormat.format(recharge + receive + frozen));
						recharge_money.setText("￥" + decimalFormat.format(recharge));
						receive_money.setText("￥" + decimalFormat.format(receive));
						frozen_money.setText("￥" + decimalFormat.format(frozen));
					} else {
						// The 0 is the value of Toast.LENGTH_SHORT.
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
				// Network failures show no message, and the amount fields keep their layout text.
				super.onFailure(error, content);
			}
		});
	}
}
