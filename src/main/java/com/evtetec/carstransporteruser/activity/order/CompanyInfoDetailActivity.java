/*
 * Shows one company's details, fetched from the server by the "companyId" extra. onCreate sends
 * the request only when that id is present. The success callback parses the JSON reply, stores the
 * Company in detail and posts message 0 to mHandler, which then fills the views through
 * setDataToView. The phone number appears only when a non-empty "show" extra was passed. The title
 * bar is styled through the initTitleBar override.
 */
package com.evtetec.carstransporteruser.activity.order;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.application.AbsFragmentActivity;
import com.evtetec.carstransporteruser.entity.Company;
import com.evtetec.carstransporteruser.utils.AsyncHttpCilentUtil;
import com.evtetec.carstransporteruser.utils.Util;
import com.evtetec.carstransporteruser.widget.TitleBar;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class CompanyInfoDetailActivity extends AbsFragmentActivity {
	private TextView companyName;
	private TextView titleText;
	private ImageView companyLicence;
	private TextView fullName;
	private TextView city;
	private ImageView transLicence;
	private TextView callNum;
	private TextView introduce;
	/**
	 * Null until the request succeeds. setDataToView reads it and is reached only through message
	 * 0, which is sent after this field is assigned.
	 */
	private Company detail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company_info);
		initView();
		// With no id, no request is made and the views keep their layout defaults.
		if (getIntent() != null && !Util.isEmpty(getIntent().getStringExtra("companyId"))) {
			getCompanyDetail(getIntent().getStringExtra("companyId"));
		}
	}

	private void initView() {
		companyName = (TextView) findViewById(R.id.company_name);
		fullName = (TextView) findViewById(R.id.company_detail_name);
		city = (TextView) findViewById(R.id.company_city);
		companyLicence = (ImageView) findViewById(R.id.company_licence);
		transLicence = (ImageView) findViewById(R.id.company_trans_licence);
		callNum = (TextView) findViewById(R.id.company_call_number);
		introduce = (TextView) findViewById(R.id.company_introduce);
		companyName = (TextView) findViewById(R.id.company_name);
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the activity, so
	 * setDataToView runs there. Only message 0 is handled.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				setDataToView();
				break;
			}
		}
	};

	/**
	 * 公司信息详情
	 */
	private void getCompanyDetail(String conpanyId) {
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(this.getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("companyId", conpanyId);
		//获取公司信息的url
		client.post("http://app.transport-service.example/company/querycompanybyid", p, new AsyncHttpResponseHandler() {
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					// getString coerces a boolean to text, so both true and "true" pass here. A
					// missing "ok" key throws JSONException and ends in the toast below.
					if ("true".equals(json.getString("ok"))) {
						Type type = new TypeToken<Company>() {
						}.getType();
						// The "res" value is read back as a JSON string and then parsed into a
						// Company.
						detail = new Gson().fromJson(json.getString("res"), type);
						mHandler.sendEmptyMessage(0);
					} else {
						// When the server reports failure, its "message" text is shown and no view
						// is filled.
						Toast.makeText(getApplicationContext(), json.getString("message"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					// Malformed replies or missing keys show the exception text as a toast.
					Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				// On network failure nothing is shown to the user, and the fields stay as laid
				// out.
				super.onFailure(error, content);
			}
		});
	}

	private void setDataToView() {
		// Every field falls back to "" when Util.isEmpty is true. The short name and the full name
		// are both filled from getName.
		companyName.setText(Util.isEmpty(detail.getName()) ? "" : detail.getName());
		fullName.setText(Util.isEmpty(detail.getName()) ? "" : detail.getName());
		city.setText(Util.isEmpty(detail.getCity()) ? "" : detail.getCity());
		introduce.setText(Util.isEmpty(detail.getDesc()) ? "" : detail.getDesc());
		// Without a non-empty "show" extra, the phone field shows "--" instead of the number.
		if (getIntent() != null && !Util.isEmpty(getIntent().getStringExtra("show"))) {
			callNum.setText(Util.isEmpty(detail.getBtelephone()) ? "" : detail.getBtelephone());
		} else {
			callNum.setText("--");
		}
	}

	@Override
	public void onBackAction() {
		super.onBackAction();
		finish();
	}

	@Override
	public void onGoAction() {
		super.onGoAction();
	}

	/**
	 * Sets the title from the company-detail string, colours the title text black, and sets the
	 * left back icon and the bar background.
	 */
	@Override
	public void initTitleBar(TitleBar titleBar) {
		super.initTitleBar(titleBar);
		titleBar.setTitleName(getResources().getString(R.string.company_detail_info));
		titleBar.setMode(7);
		titleText = (TextView) titleBar.findViewById(R.id.title_name);
		titleText.setTextColor(getResources().getColor(R.color.black));
		titleBar.setLeftActionImage(R.drawable.com_icon_back_black);
		titleBar.setBackgroundColor(getResources().getColor(R.color.cf7f7f7));
	}
}
