/*
 * Shows a bill built entirely from intent extras: onCreate binds the text views and then calls
 * getDataFromIntent. That method formats the quoted price and insurance through getMoney, trims
 * the order and payment times, and picks paid or unpaid text from the status extra. A click on the
 * outer layout closes the screen.
 */
package com.evtetec.carstransporteruser.activity.order;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.utils.Util;

import java.text.DecimalFormat;

/**
 * @Description: 账单详情
 */
public class BillDetailActivity extends Activity implements View.OnClickListener {

	/**
	 * Its click listener is this activity, and onClick finishes it, so the whole layout acts as
	 * the back control.
	 */
	private LinearLayout view;// 点击后返回

	private TextView needPay;// 应支付金额
	private TextView insurance;// 保险费
	private TextView realPay;// 实际支付金额
	private TextView orderTime;// 下单时间
	private TextView payStatus;// 实际支付状态
	private TextView payTime;// 实际支付时间
	private TextView voucher_price;// 代金券

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bill_detail);

		view = (LinearLayout) findViewById(R.id.view_bill);
		view.setOnClickListener(this);

		needPay = (TextView) findViewById(R.id.need_pay);
		insurance = (TextView) findViewById(R.id.insurance_price);
		realPay = (TextView) findViewById(R.id.real_pay);
		orderTime = (TextView) findViewById(R.id.order_time);
		payStatus = (TextView) findViewById(R.id.pay_status);
		payTime = (TextView) findViewById(R.id.pay_time);
		voucher_price = (TextView) findViewById(R.id.voucher_price);

		getDataFromIntent();
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	/**
	 * 获取传递过来的数据
	 */
	private void getDataFromIntent() {
		if (getIntent() != null) {
			needPay.setText(getMoney(getIntent().getStringExtra("qprice")));
			insurance.setText(getMoney(getIntent().getStringExtra("iprice")));
			// The last two characters of createTime are dropped, so a 21-character value shows its
			// first 19.
			orderTime.setText(getIntent().getStringExtra("createTime").substring(
					0, (getIntent().getStringExtra("createTime")).length() - 2));
			// Only status "5" counts as paid; payTime is then trimmed the same way and amount goes
			// through getMoney, otherwise both show "--".
			if (getIntent().getStringExtra("status").equals("5")) {
				payStatus.setText("已付款");
				payTime.setText(getIntent().getStringExtra("payTime").substring(0,
						(getIntent().getStringExtra("payTime")).length() - 2));
				realPay.setText(getMoney(getIntent().getStringExtra("amount")));
			} else {
				payStatus.setText("未付款");
				payTime.setText("--");
				realPay.setText("--");
			}
			if (getIntent().getStringExtra("voucherString").equals("")) {
				voucher_price.setText("--");
			} else {
				// Any non-empty voucher text is shown as is after a minus and currency sign, so
				// "10" becomes "-￥10".
				voucher_price.setText("-￥"+getIntent().getStringExtra("voucherString"));
			}
			
		}
	}

	/**
	 * 把服务器的钱转化
	 * 
	 * @param money
	 * @return
	 */
	private String getMoney(String money) {
		// Empty input, or text Double.parseDouble rejects, yields an empty string; otherwise two
		// decimals are kept, so "12.5" gives "￥12.50".
		String moneyTureString = "";
		if (Util.isEmpty(money))
			return moneyTureString;
		try {
			double moneyTure = Double.parseDouble(money);
			moneyTureString = "￥" + new DecimalFormat("#0.00").format(moneyTure);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return moneyTureString;
	}
}
