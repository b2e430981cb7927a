/*
 * Shows one company's details. onCreate reads the company id and name from the launching intent,
 * finds the text views and, if an id is present, posts it to the server. A successful response
 * whose "ok" is "true" is parsed into the quote field, and message 1 to mHandler then runs
 * fillViewData. That method writes the city, insurer, masked licence and permit codes and the
 * description into the views.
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

public class CompanyActivity extends AbsActivity {
	private TextView company_city,insurance_services,business_license,
	road_permit,company_profile;
	/**
	 * Comes from the intent extra; when null or empty, no request is sent and the views keep their
	 * layout text.
	 */
	private String companyId;
	/**
	 * Stays null until a successful response sets it; fillViewData reads it.
	 */
	private Quote quote;
	private String companyName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		companyId = this.getIntent().getStringExtra("companyId");
		companyName = this.getIntent().getStringExtra("companyName");
		setContentView(R.layout.activity_companyinfo_layout);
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
	
	/**
	 * Must run after setContentView, because findViewById searches the inflated layout.
	 */
	private void findViews(){
		company_city = (TextView) findViewById(R.id.company_city);
		insurance_services = (TextView) findViewById(R.id.insurance_services);
		business_license = (TextView) findViewById(R.id.business_license);
		road_permit = (TextView) findViewById(R.id.road_permit);
		company_profile = (TextView) findViewById(R.id.company_profile);
	}
	
	/**
	 * Reached only through handler message 1, which is sent right after quote has been assigned.
	 */
	private void fillViewData(){
		company_city.setText(quote.getCity());
		insurance_services.setText(quote.getInsuranceCompany().toString().trim());
		insurance_services.setText(quote.getInsuranceCompany().toString().trim());

		// Masked codes show only the first three and last four characters
		String businessCode = quote.getBusinessLiceneceCode().toString();
		if (TextUtils.isEmpty(businessCode)) {
			business_license.setText("--");
		}else{
			// For example, "AB1234567" (length 9) becomes "AB1" + "****" + "4567" = "AB1****4567",
			// and "XYZ" (length 3) becomes "****".
			String businessCodeStr = businessCode.length() < 4 ? "****" : businessCode.substring(0, 3) + "****"
				+ businessCode.substring(businessCode.length() - 4, businessCode.length());
			 business_license.setText(businessCodeStr);
		}
		
		String autopass = quote.getAutopass().toString();
		if (TextUtils.isEmpty(autopass)) {
			road_permit.setText("--");
		}else{
			String autopassStr = autopass.length() < 4 ? "****" : autopass.substring(0, 3) + "****"
				+ autopass.substring(autopass.length() - 4, autopass.length());
			road_permit.setText(autopassStr);
		}

		company_profile.setText(quote.getDesc());
	}
	
	/**
	 * Sends companyId as a POST form parameter through the shared client from AsyncHttpCilentUtil;
	 * the outcome comes back through the response handler callbacks.
	 */
	private void getCompanyInfo(String companyId){
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams params = new RequestParams();
		params.put("companyId", companyId);
		client.post("https://app.example/company/querycompanybyid",params,
				new AsyncHttpResponseHandler(){
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject jsonObject = new JSONObject(content);
							// Any other "ok" value leaves quote unchanged and sends no message; a
							// malformed body or a missing key throws JSONException, which is only
							// printed.
							if (("true").equals(jsonObject.getString("ok"))) {
								quote = Quote.resloveQuoteDetailJ(jsonObject.getString("res"));
								mHandler.sendEmptyMessage(1);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					};
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						// Message 0 falls into the default branch of handleMessage, so a failed
						// request leaves the views unchanged.
						mHandler.sendEmptyMessage(0);
					};
				});
	}
	
	/**
	 * Created while the activity is initialised on the main thread, so handleMessage runs there
	 * and may update views.
	 */
	Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				fillViewData();
				break;

			default:
				break;
			}
		};
	};
}
