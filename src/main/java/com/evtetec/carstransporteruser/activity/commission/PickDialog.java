/*
 * Shows one carrier's quote on a transport request and lets the user accept it. Intent extras
 * supply the quote id, request number, quote status, price, company name and a flag. onCreate
 * binds the views and decides whether the accept area shows; when a quote id is present it posts
 * that id to the server. The success callback parses the reply into the quote field and signals
 * mHandler, whose message 1 runs fillViewData to write the quote into the views. Accepting passes
 * the request number, quote id and price on to ConfirmOrderActivity and closes this screen.
 */
package com.evtetec.carstransporteruser.activity.commission;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.activity.commission.entity.Quote;
import com.evtetec.carstransporteruser.application.AbsActivity;
import com.evtetec.carstransporteruser.utils.AsyncHttpCilentUtil;
import com.evtetec.carstransporteruser.utils.TimestampUtils;
import com.evtetec.carstransporteruser.utils.Util;
import com.evtetec.carstransporteruser.widget.TitleBar;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class PickDialog extends AbsActivity implements View.OnClickListener{
	private TextView quote_fromto;
	private TextView quote_price;
	private TextView quote_time;
	private TextView pick_carrier_type;
	private TextView pick_insurance_type;
	private TextView pick_car_time;
	private TextView arrive_time;
	private TextView pick_remark;
	private TextView company_city;
	private TextView insurance_services;
	private TextView business_license;
	private TextView road_permit;
	private TextView company_profile;
	private RelativeLayout commission_detail_accept_offer_layout;
	private Button commission_detail_accept_offer;
	
	private String entrustStatus="";  //委托状态
	private String qutoStatus="";  //报价记录状态，"1"时可接受报价
	private String entrustNoStr="";  //委托编号
	private String money="";  //出价
	private String companyName="";  //商户名
	/**
	 * When true the accept area is hidden whatever the quote status is; it defaults to false when
	 * the extra is absent.
	 */
	private boolean flag=false; 
	
	private Context mContext;
	/**
	 * Set by the network callback in getQuoteDetail and read by fillViewData, which runs only
	 * after that assignment has been signalled through mHandler.
	 */
	private Quote quote;
	private String qid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extras must be read before findViews, because findViews decides the accept area's
		// visibility from flag and qutoStatus.
		this.qid=getIntent().getStringExtra("qid");   
		
		this.entrustNoStr=getIntent().getStringExtra("entrustNoStr");
		this.entrustStatus=getIntent().getStringExtra("entrustStatus");
		this.qutoStatus=getIntent().getStringExtra("quoteStatus");
		this.money=getIntent().getStringExtra("money");
		this.companyName=getIntent().getStringExtra("companyName");
		this.flag=getIntent().getBooleanExtra("flag", false);
		
		setContentView(R.layout.activity_pickdialog_layout);
		mContext=this;
		
		findViews();
		// Without a quote id no request is sent, so the views keep whatever the layout gives them.
		if (!TextUtils.isEmpty(qid)) {
			getQuoteDetail(qid);  
		}
	}
	
	private void findViews(){
		this.quote_fromto=(TextView)findViewById(R.id.quote_fromto);
		this.quote_price=(TextView)findViewById(R.id.quote_price);
		this.quote_time=(TextView)findViewById(R.id.quote_time);
		
		this.pick_carrier_type=(TextView)findViewById(R.id.pick_carrier_type);
		this.pick_insurance_type=(TextView)findViewById(R.id.pick_insurance_type);
		this.pick_car_time=(TextView)findViewById(R.id.pick_car_time);
		this.arrive_time=(TextView)findViewById(R.id.arrive_time);
		this.pick_remark=(TextView)findViewById(R.id.pick_remark);
		
		this.company_city=(TextView)findViewById(R.id.company_city);
		this.insurance_services=(TextView)findViewById(R.id.insurance_services);
		this.business_license=(TextView)findViewById(R.id.business_license);
		this.road_permit=(TextView)findViewById(R.id.road_permit);
		this.company_profile=(TextView)findViewById(R.id.company_profile);
		
		this.commission_detail_accept_offer_layout=(RelativeLayout)findViewById(R.id.commission_detail_accept_offer_layout);
		this.commission_detail_accept_offer=(Button)findViewById(R.id.commission_detail_accept_offer);
		
		// The accept area shows only when flag is false and the quote status is exactly "1"; every
		// other combination hides it.
		if (flag) {
			this.commission_detail_accept_offer_layout.setVisibility(View.GONE);
		}else {
			if ((this.qutoStatus).equals("1")) {
				this.commission_detail_accept_offer_layout.setVisibility(View.VISIBLE);
				this.commission_detail_accept_offer.setEnabled(true);
				this.commission_detail_accept_offer.setBackgroundResource(R.drawable.light_yellow_btn_border);
			}else {
				this.commission_detail_accept_offer_layout.setVisibility(View.GONE);
			}
		}
		// The listener is attached in every case, but the button can only be tapped while its
		// layout is visible.
		this.commission_detail_accept_offer.setOnClickListener(this);
	}
	
	@Override
	public void onBackAction() {
		super.onBackAction();
	}
	
	@Override
	public void initTitleBar(TitleBar titleBar) {
		super.initTitleBar(titleBar);
		titleBar.setMode(7);
		titleBar.setLeftActionImage(R.drawable.com_ic_left_arrow);
		// Uses companyName, so it shows the value taken from the intent extras.
		titleBar.setTitleName(companyName);
		titleBar.setBackgroundColor(getResources().getColor(R.color.cff8c00));
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commission_detail_accept_offer:
			acceptOffer();
			break;

		default:
			break;
		}
	}
	
	/**
	 * 接受报价
	 */
	private void acceptOffer() {
		// Only the request number, quote id and price go forward; the quote details loaded here
		// are not passed on.
		Intent offerIntent=new Intent(mContext, ConfirmOrderActivity.class);  //跳转到确认下单
		offerIntent.putExtra("entrustNoStr", entrustNoStr);
		offerIntent.putExtra("qid", qid);
		offerIntent.putExtra("money", money);
		mContext.startActivity(offerIntent);
		// Finishing here means pressing back on the confirmation screen does not return to this
		// quote.
		this.finish();
	}
	
	/** 填充数据 */
	private void fillViewData() {
		this.quote_fromto.setText(this.quote.getStartCity()+"-"+quote.getDesCity());
		// The price comes from the intent extra, not from the loaded quote.
		this.quote_price.setText("出价"+this.money);
		
		//报价时间
		if (TextUtils.isEmpty(quote.getCreatedTime().toString())) {
			String bhtime="";
			this.quote_time.setText(bhtime);
		}else {
			// Removing ".0" drops the fractional-second suffix so the text fits the "yyyy-MM-dd
			// HH:mm:ss" pattern; the timestamp string is then turned into a Long and formatted by
			// compareTimeOneDay.
			String resolveTime=TimestampUtils.date2TimeStamp(quote.getCreatedTime().replace(".0", ""),"yyyy-MM-dd HH:mm:ss");  //得到时间戳
			Long time=Long.parseLong(resolveTime); //String类型转换为Long类型
			String bhtime;
			try {
				bhtime = TimestampUtils.compareTimeOneDay(time);
				this.quote_time.setText(bhtime);
			} catch (ParseException e) {
				// If formatting fails the time field is cleared rather than left with layout text.
				e.printStackTrace();
				this.quote_time.setText("");
			}
		}
		
		//车型全称
		if (quote.getCarType().equals("1")) {
			this.pick_carrier_type.setText("骨架式");
		}else if (quote.getCarType().equals("2")) {
			this.pick_carrier_type.setText("全封闭式");
		}else if (quote.getCarType().equals("3")) {
			this.pick_carrier_type.setText("半封闭式");
		}else if (quote.getCarType().equals("4")) {
			this.pick_carrier_type.setText("救援车");
		}
		
		//保险
		if (quote.getInsuranceType().equals("0")) {
			this.pick_insurance_type.setText("无保险");
		}else if (quote.getInsuranceType().equals("1")) {
			this.pick_insurance_type.setText(quote.getInsurance()+"万基本运输险");
		}else if (quote.getInsuranceType().equals("2")) {
			this.pick_insurance_type.setText(quote.getInsurance()+"万全额运输保险");
		}
		
		// Type "1" is a count of days after the deal, "2" a single day, "3" a deadline and "4" a
		// range; for "2" to "4", dashes in the stored value become dots.
		if (!Util.isEmpty(quote.getPickTimeType())) {
			//发车时间
			if (quote.getPickTimeType().equals("1")) {  //成交之后几天之内
				this.pick_car_time.setText("成交之后"+quote.getPickTime()+"天内");
			}
			if (quote.getPickTimeType().equals("2")) {  //哪一天
				this.pick_car_time.setText(quote.getPickTime().replace("-", "."));
			}
			if (quote.getPickTimeType().equals("3")) {  //在哪一天之前
				this.pick_car_time.setText("在"+quote.getPickTime().replace("-", ".")+"之前");
			}
			
			if (quote.getPickTimeType().equals("4")) {  //区间
				// A range must be exactly two parts separated by single spaces; they are joined
				// with a long dash, and any other split leaves the field unset.
				String[] s1=quote.getPickTime().split(" ");
				if (s1.length==2) {
					this.pick_car_time.setText(s1[0].replace("-", ".")+"—"+s1[1].replace("-", "."));
				}
			}
		}	
		
		//到达时间
		if (!Util.isEmpty(quote.getArriveTimeType())) {
			if (quote.getArriveTimeType().equals("1")) {
				this.arrive_time.setText("成交之后"+quote.getArriveTime()+"天内");
			}
			if (quote.getArriveTimeType().equals("2")) {
				this.arrive_time.setText(quote.getArriveTime().replace("-", "."));
			}
			if (quote.getArriveTimeType().equals("3")) {
				this.arrive_time.setText("在"+quote.getArriveTime().replace("-", ".")+"之前");
			}
			
			if (quote.getArriveTimeType().equals("4")) {
				String[] s1=quote.getArriveTime().split(" ");
				if (s1.length==2) {
					this.arrive_time.setText(s1[0].replace("-", ".")+"—"+s1[1].replace("-", "."));
				}
			}
		}
		
		//备注
		if (TextUtils.isEmpty(quote.getRemark().toString().trim())) {
			this.pick_remark.setText("--");
		}else {
			this.pick_remark.setText(quote.getRemark().toString().trim());
		}
		
		this.company_city.setText(quote.getCity());
		this.insurance_services.setText(quote.getInsuranceCompany().toString().trim());
		
		//营业执照，中间部分用****遮挡
		String businessCode=quote.getBusinessLiceneceCode().toString();
		if (TextUtils.isEmpty(businessCode)) {
			this.business_license.setText("--");
		}else {
			// Values shorter than 4 characters become just "****"; otherwise the first 3 and last
			// 4 characters surround the mask, so "ABCDEFGH12" shows as "ABC****GH12".
			String businessCodeStr=businessCode.length()<4?"****":businessCode.substring(0, 3)+"****"+businessCode.substring((businessCode.length()-4), businessCode.length());
			this.business_license.setText(businessCodeStr);
		}
		
		//道路运营许可证，中间部分用****遮挡
		String autopass=quote.getAutopass().toString();
		if (TextUtils.isEmpty(autopass)) {
			this.road_permit.setText("--");
		}else {
			// Masked by the same rule as the business licence.
			String autopassStr=autopass.length()<4?"****":autopass.substring(0, 3)+"****"+autopass.substring((autopass.length()-4), autopass.length());
			this.road_permit.setText(autopassStr);
		}
		
		this.company_profile.setText(quote.getDesc().toString().trim());
	}

	/**
	 * 获取报价详情
	 * @param qid       报价的编号
	 */
	private void getQuoteDetail(String qid){
		// The client comes from AsyncHttpCilentUtil; the quote id is the only request parameter.
		AsyncHttpClient httpClient=AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams params=new RequestParams();
		params.put("qid", qid);
		
		httpClient.post("https://app.carrier.example/entrust/queryquotebyqid", params, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(content);
					// Only a reply whose "ok" field reads "true" is used; any other reply or a
					// JSON parse error shows nothing.
					if ("true".equals(jsonObject.getString("ok"))) {
						quote=Quote.resloveQuoteDetailJ(jsonObject.getString("res")); //报价详情
						// The quote is parsed inside the callback, and the view update is handed
						// to mHandler as message 1.
						mHandler.sendEmptyMessage(1);
					} 
				} catch (JSONException e) {
					e.printStackTrace();					
				}
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// Message 0 falls through to the default branch of handleMessage, so a failed
				// request leaves the views unfilled.
				mHandler.sendEmptyMessage(0);
			}
		});
	}
	
	/**
	 * Created when the activity is constructed, so it delivers messages on the thread that built
	 * the activity.
	 */
	Handler mHandler=new Handler() {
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
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
}
