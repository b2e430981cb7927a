/*
 * Shows one company's details. onCreate reads a company id and name from the launching intent, and
 * if the id is non-empty, getCompanyInfo posts it to the server. A reply whose ok is "true" is
 * parsed into quote, and message 1 is sent to mHandler, whose handler calls fillViewData to write
 * the fields into the text views. The title bar shows the passed name, and the back action
 * finishes the activity.
 */
package com.evtetec.carstransporteruser.activity.commission;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.TextView;

import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.activity.commission.entity.Quote;
import com.evtetec.carstransporteruser.application.AbsActivity;
import com.evtetec.carstransporteruser.utils.AsyncHttpCilentUtil;
import com.evtetec.carstransporteruser.widget.TitleBar;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class CyActivity extends AbsActivity {
	private TextView company_city;
	private TextView insurance_services;
	private TextView business_license;
	private TextView road_permit;
	private TextView company_profile;
	private TextView tel_textview;
	private TextView mobile_textview;
	private String companyId;
	private Quote quote;
	private String companyName = "";
	/**
	 * Created along with the activity, so its messages are handled on the activity's thread.
	 * Message 1 fills the views from quote; message 0, sent when the request fails, falls to
	 * default and changes nothing.
	 */
	Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				fillViewData();
				break;
			default:
				break;
			}
		}
		
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		companyId = getIntent().getStringExtra("companyId");
		companyName = getIntent().getStringExtra("companyName");
		setContentView(R.layout.companyinfo_layout);
		findViews();
		if (!TextUtils.isEmpty(companyId)) {
			getCompanyInfo(companyId);
		}
	}
	
	@Override
	public void initTitleBar(TitleBar titleBar) {
		super.initTitleBar(titleBar);
		titleBar.setMode(7);
		titleBar.setLeftActionImage(R.drawable.com_ic_left_arrow);
		titleBar.setTitleName(companyName);
		titleBar.setBackgroundColor(getResources().getColor(R.color.cff8c00));
	}
	@Override
	public void onBackAction() {
		super.onBackAction();
		finish();
	}
	private void findViews(){
		company_city = (TextView) findViewById(R.id.company_city);
		insurance_services = (TextView) findViewById(R.id.insurance_services);
		business_license = (TextView) findViewById(R.id.business_license);
		road_permit = (TextView) findViewById(R.id.road_permit);
		company_profile = (TextView) findViewById(R.id.company_profile);
		tel_textview = (TextView) findViewById(R.id.tel_textview);
		mobile_textview = (TextView) findViewById(R.id.mobile_textview);
	}
	
	/**
	 * Must run only after quote is set. That holds because only message 1 calls it, and message 1
	 * is sent right after the assignment.
	 */
	private void fillViewData(){
		company_city.setText(quote.getCity());
		insurance_services.setText(quote.getInsuranceCompany().toString().trim());
		insurance_services.setText(quote.getInsuranceCompany().toString().trim());
		String businessCode = quote.getBusinessLiceneceCode().toString();
		tel_textview.setText(quote.getBtelephone());
		mobile_textview.setText(quote.getBmobile());
		// An empty code shows "--". Any other code is masked to its first three and last four
		// characters, so a ten-character code ABCDEFGHIJ becomes ABC****GHIJ, while a code shorter
		// than four characters shows only ****.
		if (TextUtils.isEmpty(businessCode)) {
			business_license.setText("--");
		}else {
			String businessCodeStr = businessCode.length() < 4 ? "****" : businessCode.substring(0, 3)+"****"+businessCode.substring(businessCode.length()-4, businessCode.length());
			business_license.setText(businessCodeStr);
		}
		// The road permit is masked by the same rule as the license code, including the "--" shown
		// when it is empty.
		String autopass = quote.getAutopass().toString();
		if (TextUtils.isEmpty(autopass)) {
			road_permit.setText("--");
		}else {
			String	autopassStr = autopass.length() < 4 ? "****" : autopass.substring(0, 3)+"****"+autopass.substring(autopass.length()-4, autopass.length());
			road_permit.setText(autopassStr);
		}
		company_profile.setText(quote.getDesc());
	}
	
	private void getCompanyInfo(String companyId){
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("companyId", companyId);
		client.post("https://app.example/company/querycompanybyid", p, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(content);
					// getString also turns a JSON boolean true into "true", so either form passes.
					// Any other value, or a parse error, leaves the views unfilled.
					if ("true".equals(jsonObject.getString("ok"))) {
						quote	= Quote.resloveQuoteDetailJ(jsonObject.getString("res"));
						mHandler.sendEmptyMessage(1);							
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				mHandler.sendEmptyMessage(0);
			}
		});
	}
}
