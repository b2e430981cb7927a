/*
 * Confirms a transport order before a waybill is created. It loads the entrust by its number and
 * then the chosen quote by qid, filling the route, vehicle, pickup and delivery, and payment views
 * as each response arrives. The two requests are chained through mHandler, so the quote is fetched
 * only after the entrust views are filled. The user picks a receiver contact in CommonCarActivity,
 * chooses which party pays with two exclusive checkboxes, and confirms. After validation and a
 * dialog, the waybill request is posted. The fields entrustData, quote, money and contactsId carry
 * state between these steps.
 */
package com.evtetec.carstransporteruser.activity.commission;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.activity.commission.entity.EntrustList;
import com.evtetec.carstransporteruser.activity.commission.entity.Quote;
import com.evtetec.carstransporteruser.application.AbsActivity;
import com.evtetec.carstransporteruser.utils.AsyncHttpCilentUtil;
import com.evtetec.carstransporteruser.views.CustomDialog;
import com.evtetec.carstransporteruser.utils.ShareprefenceUtil;
import com.evtetec.carstransporteruser.utils.ToastUtils;
import com.evtetec.carstransporteruser.utils.Util;
import com.evtetec.carstransporteruser.view.SlideEditText;
import com.evtetec.carstransporteruser.widget.TitleBar;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.math.BigDecimal;
import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmOrderActivity extends AbsActivity implements View.OnClickListener{
	/**
	 * Assigned in onCreate, so it refers to the most recently created instance of this screen.
	 */
	public static ConfirmOrderActivity instance = null;
	
	private Context mContext;
	
	private TextView commission_detail_confirm_fromto;//委托单起始
	private TextView commission_detail_confirm_money;//运费
	private RelativeLayout company_layout;
	private TextView part1_company_name;
	private TextView part1_car_type;
	private TextView part1_car_pickup;
	private TextView part1_car_delivery_time;
	private TextView part1_auth_status;
	
	private TextView commission_info_pinpai;
	private TextView commission_info_number;
	private TextView commission_info_amount;
	
	private EditText part3_carunit;//发车单位
	private TextView part3_linked;
	private TextView part3_mobile;
	private SlideEditText part3_address;
	
	private RelativeLayout part4_addcar_layout;//添加收车信息
	private TextView part4_delete;
	private TextView d_name;
	private TextView d_address;
	private TextView d_linked;
	private TextView part4_edit;
	private TextView part4_carunit;
	private RelativeLayout address_info_layout;
	
	private CheckBox part5_check1,part5_check2;//付款方式
	private TextView part5_totalmaoney;
	private TextView part5_deposit;
	private TextView part5_needmoney;
	
	private Button commission_detail_confirm_btn;
	
	/**
	 * Read from intent extras in onCreate; getStringExtra yields null when the extra is absent,
	 * which replaces the empty default.
	 */
	private String entrustNoStr = "";//委托单编号
	private String qid = "";//报价编号
	
	/**
	 * Starts as an empty object so the field is non-null before the entrust response replaces it
	 * in getEntrustData.
	 */
	private EntrustList entrustData = new EntrustList();
	/**
	 * Stays null until the quote response arrives; toCompany and showInfo return early while it is
	 * null.
	 */
	private Quote quote;
	
	/**
	 * Empty means no receiver contact is chosen, and showInfo refuses to submit. It is set in
	 * onActivityResult and cleared by deleteLinker.
	 */
	private String contactsId = "";
	private String company = "";
	private String contactsName = "";
	private String contactsAddress = "";
	private String contactsMobile = "";
	/**
	 * Total freight from the intent, shown as given; fillViewQuoteData strips "¥" before parsing,
	 * e.g. "¥1200" becomes 1200.0.
	 */
	private String money = "";
	
	/**
	 * Used both as the request code and as the result code that onActivityResult accepts as a
	 * successful pick.
	 */
	private static final int REQUEST_CODE = 1;
	
	/**
	 * Message codes for mHandler. The failure callbacks send 0, which falls to the default branch
	 * and does nothing.
	 */
	private final static int UPDATE_ENTRUS_MODEL = 1;
	private final static int UPDATE_QUOTE_MODEL = 2;
	private final static int CREATE_WAYBILL = 3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commission_detail_confirm);
		findView();
		mContext = this;
		// The extras are read before getEntrustData, because that request needs entrustNoStr and
		// the later steps read qid and money.
		qid = getIntent().getStringExtra("qid");
		entrustNoStr = getIntent().getStringExtra("entrustNoStr");
		money = getIntent().getStringExtra("money");
		instance = this;//记住当前的实例
		// The quote is asked for once the entrust is in: the payment summary in fillViewQuoteData
		// reads the entrust's deposit.
		getEntrustData(entrustNoStr);
		setListener();
	}
	
	private void setListener() {
		part4_carunit.setOnClickListener(this);
		part4_delete.setOnClickListener(this);
		part4_edit.setOnClickListener(this);
		commission_detail_confirm_btn.setOnClickListener(this);
		// Checking one box unchecks the other. Unchecking does not re-check the other, so both can
		// end up unchecked; then no contact screen opens and createwaybill sends an empty payType.
		part5_check1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					part5_check2.setChecked(false);
				}
			}
		});
		part5_check2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					part5_check1.setChecked(false);
				}
			}
		});
		company_layout.setOnClickListener(this);
	}
	
	private void findView() {
		commission_detail_confirm_fromto = (TextView) findViewById(R.id.commission_detail_confirm_fromto);
		commission_detail_confirm_money = (TextView) findViewById(R.id.commission_detail_confirm_money);
		company_layout = (RelativeLayout) findViewById(R.id.company_layout);
		part1_company_name = (TextView) findViewById(R.id.part1_company_name);
		part1_car_type = (TextView) findViewById(R.id.part1_car_type);
		part1_car_pickup = (TextView) findViewById(R.id.part1_car_pickup);
		part1_car_delivery_time = (TextView) findViewById(R.id.part1_car_delivery_time);
		part1_auth_status = (TextView) findViewById(R.id.part1_auth_status);
		
		commission_info_pinpai = (TextView) findViewById(R.id.commission_info_pinpai);
		commission_info_number = (TextView) findViewById(R.id.commission_info_number);
		commission_info_amount = (TextView) findViewById(R.id.commission_info_amount);
		
		part3_carunit = (EditText) findViewById(R.id.part3_carunit);
		part3_linked = (TextView) findViewById(R.id.part3_linked);
		part3_mobile = (TextView) findViewById(R.id.part3_mobile);
		part3_address = (SlideEditText) findViewById(R.id.part3_address);
		
		part4_delete = (TextView) findViewById(R.id.part4_delete);
		d_name = (TextView) findViewById(R.id.d_name);
		d_address = (TextView) findViewById(R.id.d_address);
		d_linked = (TextView) findViewById(R.id.d_linked);
		part4_edit = (TextView) findViewById(R.id.part4_edit);
		part4_carunit = (TextView) findViewById(R.id.part4_carunit);
		part4_addcar_layout = (RelativeLayout) findViewById(R.id.part4_addcar_layout);
		address_info_layout = (RelativeLayout) findViewById(R.id.address_info_layout);
		
		part5_check1 = (CheckBox) findViewById(R.id.part5_check1);
		part5_check2 = (CheckBox) findViewById(R.id.part5_check2);
		part5_totalmaoney = (TextView) findViewById(R.id.part5_totalmaoney);
		part5_deposit = (TextView) findViewById(R.id.part5_deposit);
		part5_needmoney = (TextView) findViewById(R.id.part5_needmoney);
		commission_detail_confirm_btn = (Button) findViewById(R.id.commission_detail_confirm_btn);
		
		// Starts with part5_check2 selected, so the contact picker opens with type "receiver" and
		// the waybill's payType defaults to "receiver".
		part5_check2.setChecked(true);
	}


	
	@Override
	public void initTitleBar(TitleBar titleBar) {
		super.initTitleBar(titleBar);
		titleBar.setMode(7);
		titleBar.setLeftActionImage(R.drawable.com_ic_left_arrow);
		titleBar.setTitleName("确认订单");
		titleBar.setBackgroundColor(getResources().getColor(R.color.cff8c00));
	}
	
	/**
	 * HTTP callbacks post here instead of touching views directly, so view updates run on the
	 * thread that created this Handler, the activity's thread.
	 */
	Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
				case UPDATE_ENTRUS_MODEL:
					// The quote request starts only after the entrust views are filled, because
					// fillViewQuoteData reads entrustData's deposit.
					fillViewEntrusData();
					getQuoteDetail(qid);
					break;
				case UPDATE_QUOTE_MODEL:
					fillViewQuoteData();
					break;
				case CREATE_WAYBILL:
					createwaybill();
					break;
				default:
					break;
				
			}
		}
	};
	
	private void fillViewEntrusData(){
		
		commission_detail_confirm_fromto.setText(entrustData.getFromPlace()+"-"+entrustData.getDestPlace());
		commission_detail_confirm_money.setText(money);
		commission_info_pinpai.setText(entrustData.getCar());
		commission_info_number.setText(entrustData.getCount());
		// A value of "--" is shown as is. Any other value is parsed and shown with two decimals
		// plus the unit, e.g. "12.5" becomes "12.50万元".
		String assementStr = entrustData.getAssessment();
		if (assementStr.equals("--")) {
			commission_info_amount.setText(entrustData.getAssessment());
		}else {
			double dassement = Double.parseDouble(assementStr);
			DecimalFormat df1 = new DecimalFormat("######0.00");
			commission_info_amount.setText(df1.format(dassement)+"万元");
		}
		part3_carunit.setText(entrustData.getSender());
		if (entrustData.getSender().equals("--")) {
			// The prompt is set as the field's text, not as a hint.
			part3_carunit.setText("请输入发车单位");
		}
		part3_linked.setText(entrustData.getSender());
		part3_mobile.setText(entrustData.getSenderMobile());
		// The pickup address comes from shared preferences. When none is stored, only a hint is
		// shown, so the field stays empty and showInfo rejects it until the user types one.
		if (TextUtils.isEmpty(ShareprefenceUtil.getAddress(mContext))) {
			part3_address.setHint("请输入地址");
		}else {
			part3_address.setText(ShareprefenceUtil.getAddress(mContext));
		}
		
		
		// The deposit is shown raw with a "¥" prefix; fillViewQuoteData reuses the same value for
		// the amount due.
		part5_deposit.setText("¥"+entrustData.getDeposit());
		
	}
	
	private void fillViewQuoteData(){
		// The verified badge is visible only when the status is exactly "pass"; an empty or any
		// other status hides it.
		String companyStatus = quote.getCompanyStatus().toString().trim();
		if (TextUtils.isEmpty(companyStatus)) {
			part1_auth_status.setVisibility(View.GONE);
		}else {
			if (companyStatus.equals("pass")) {
				part1_auth_status.setVisibility(View.VISIBLE);
			}else {
				part1_auth_status.setVisibility(View.GONE);
			}
		}
		part1_company_name.setText(quote.getName());
		// Car type codes "1" to "4" map to labels; any other code leaves the view's text
		// unchanged.
		if (quote.getCarType().equals("1")) {
			part1_car_type.setText("骨架式");
		}else if (quote.getCarType().equals("2")) {
			part1_car_type.setText("全封闭式");
		}else if (quote.getCarType().equals("3")) {
			part1_car_type.setText("半封闭式");
		}else if (quote.getCarType().equals("4")) {
			part1_car_type.setText("救援车");
		}
		
		
		// Type "1" means a number of days after the deal, e.g. "5" becomes "成交之后5天内". Type "2" is
		// a single date with dashes turned to dots, and type "3" is "before" that date. Type "4"
		// is a range of two dates split on a space; any other piece count leaves the text
		// unchanged.
		if (!Util.isEmpty(quote.getPickTimeType())) {
			if (quote.getPickTimeType().equals("1")) {
				part1_car_pickup.setText("成交之后"+quote.getPickTime()+"天内");
			}
			if (quote.getPickTimeType().equals("2")) {
				part1_car_pickup.setText(quote.getPickTime().replace("-", "."));
			}
			if (quote.getPickTimeType().equals("3")) {
				part1_car_pickup.setText("在"+quote.getPickTime().replace("-", ".")+"之前");
			}
			if (quote.getPickTimeType().equals("4")) {
				String[] s1 = quote.getPickTime().split(" "); 
				if (s1.length == 2) {
					part1_car_pickup.setText(s1[0].replace("-", ".")+"—"+s1[1].replace("-", "."));
				}
			}
		}
		
		// Same four type rules as the pickup time, applied to the arrival time.
		if (!Util.isEmpty(quote.getArriveTimeType())) {
			if (quote.getArriveTimeType().equals("1")) {
				part1_car_delivery_time.setText("成交之后"+quote.getArriveTime()+"天内");
			}
			if (quote.getArriveTimeType().equals("2")) {
				part1_car_delivery_time.setText(quote.getArriveTime().replace("-", "."));
			}
			if (quote.getArriveTimeType().equals("3")) {
				part1_car_delivery_time.setText("在"+quote.getArriveTime().replace("-", ".")+"之前");
			}
			if (quote.getArriveTimeType().equals("4")) {
				String[] s1 = quote.getArriveTime().split(" "); 
				if (s1.length == 2) {
					part1_car_delivery_time.setText(s1[0].replace("-", ".")+"—"+s1[1].replace("-", "."));
				}
			}
		}
		
		// The amount due is the total minus the deposit, and it is shown only when the total is
		// larger. Example: total 1200, deposit 200 gives compare 1, so "¥1000.00" is shown. Equal
		// amounts, or a deposit above the total, hide the field.
		String totalMoneyString = money.replace("¥", "");
		String depositString = entrustData.getDeposit().toString().trim();
		if (!TextUtils.isEmpty(totalMoneyString) && !TextUtils.isEmpty(depositString)) {
			double dTotalMoney = Double.parseDouble(totalMoneyString);//运费
			double dDeposit = Double.parseDouble(depositString);
			DecimalFormat df1 = new DecimalFormat("######0.00");
			part5_totalmaoney.setText("¥"+df1.format(dTotalMoney));
			BigDecimal bdTotal = new BigDecimal(dTotalMoney);
	        BigDecimal bdDeposit = new BigDecimal(dDeposit);
	        // BigDecimal.compareTo returns only -1, 0 or 1, so the three string checks below cover
	        // every outcome.
	        int compare = bdTotal.compareTo(bdDeposit);
	        if ("0".equals(String.valueOf(compare))) {
	        	part5_needmoney.setVisibility(View.GONE);
			}else if ("1".equals(String.valueOf(compare))) {
				part5_needmoney.setVisibility(View.VISIBLE);
				// toSub subtracts the decimal string forms, so 1200.5 minus 200.2 gives 1000.3
				// instead of a binary rounding remainder.
				double savePrice = ConfirmOrderActivity.toSub(dTotalMoney, dDeposit);
				DecimalFormat df = new DecimalFormat("######0.00");
				part5_needmoney.setText("¥"+df.format(savePrice));
			}else if ("-1".equals(String.valueOf(compare))) {
				part5_needmoney.setVisibility(View.GONE);
			}
		}
	}
	
	private void getEntrustData(String entrustNoStr){
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(
		       this.getApplicationContext());
		RequestParams p= new RequestParams();
		p.put("entrustNo", entrustNoStr);
		// Only a response whose "ok" is the string "true" fills entrustData and continues the
		// chain. Any other value, or malformed JSON, leaves the screen unfilled and the quote is
		// never requested.
		client.post("https://app.carrier-service.example/entrust/entrustinfo", p, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject jsonObject = new JSONObject(content);
					String okString = jsonObject.getString("ok");
					if ("true".equals(okString)) {
						String Datastring = jsonObject.getString("res");
						entrustData = EntrustList.resloveEntrustDetailJ(Datastring);
						mHandler.sendEmptyMessage(UPDATE_ENTRUS_MODEL);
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
	
	private void getQuoteDetail(String qid){
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(
		       this.getApplicationContext());
		RequestParams p= new RequestParams();
		p.put("qid", qid);
		// On success the parsed quote replaces the field before the message is sent, so
		// fillViewQuoteData reads the new object.
		client.post("https://app.carrier-service.example/entrust/queryquotebyqid", p, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject jsonObject = new JSONObject(content);
					String okString = jsonObject.getString("ok");
					if ("true".equals(okString)) {
						String Datastring = jsonObject.getString("res");
						quote = Quote.resloveQuoteDetailJ(Datastring);
						mHandler.sendEmptyMessage(UPDATE_QUOTE_MODEL);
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
	
	@Override
	public void onBackAction()
	{
		super.onBackAction();
		
	}

	@Override
	public void onClick(View v) {
		// part4_carunit and part4_edit both open the contact picker with the selected payer type;
		// with neither box checked nothing opens.
		switch (v.getId()) {
		case R.id.company_layout:
			toCompany();
			break;
		case R.id.part4_carunit:
			Intent intent = new Intent(mContext, CommonCarActivity.class);
			
			if (part5_check1.isChecked()) {
				String type = "sender";
				intent.putExtra("type", type);
				startActivityForResult(intent, REQUEST_CODE);
			}else if (part5_check2.isChecked()) {
				String type = "receiver";
				intent.putExtra("type", type);
				startActivityForResult(intent, REQUEST_CODE);
			}
			break;
		case R.id.part4_delete:
			deleteLinker();
			break;
		case R.id.part4_edit:
			toEditLinked();
			break;
		case R.id.commission_detail_confirm_btn:
			showInfo();
			break;
		default:
			break;
		}
	}
	
	private void toCompany(){
		if (quote == null) {
			return;
		}
		Intent toCompany = new Intent(mContext, CompanyActivity.class);
		// The company id and name come from the loaded quote, which the guard above ensures
		// exists.
		toCompany.putExtra("companyId", quote.getCompanyId());
		toCompany.putExtra("companyName", quote.getName());
		startActivity(toCompany);
	}
	
	private void createwaybill(){
		String type = "";
		if (part5_check1.isChecked()) {
			type = "sender";
		}else if (part5_check2.isChecked()) {
			type = "receiver";
		}
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(
		       this.getApplicationContext());
		RequestParams p= new RequestParams();
		// entrustNo and qid are taken from the quote response, not from the intent extras.
		p.put("entrustNo", quote.getEntrustNo());
		p.put("qid", quote.getQid());
		// The sender unit and address are read from the editable fields at submit time, so edits
		// made after loading are included.
		p.put("senderCompany", part3_carunit.getText().toString());//发车单位
		p.put("senderAddress", part3_address.getText().toString());//发车地址
		p.put("receiverId", contactsId);
		p.put("payType", type);
		client.post("https://app.carrier-service.example/entrust/createwaybill", p, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject jsonObject = new JSONObject(content);
					String okString = jsonObject.getString("ok");
					// On success it opens CommissionMainActivity and finishes
					// ComDetailActivity.instance, this screen and CommissionMainActivity.instance.
					// Both static instances must be non-null at this point. A failed request shows
					// nothing.
					if ("true".equals(okString)) {
						ToastUtils.showToast(mContext, "运单创建成功!");
						doActivity(CommissionMainActivity.class);
						ComDetailActivity.instance.finish();
						((ConfirmOrderActivity)mContext).finish();
						CommissionMainActivity.instance.finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				
			}
		});
	}
	
	public void showInfo() {
		if(quote == null){
			return;
		}
		// The checks run in order and only the first failure is shown. The address length limit of
		// 50 is tested before the address's emptiness, and the sender unit is capped at 20
		// characters.
		if(TextUtils.isEmpty(quote.getEntrustNo())){
			ToastUtils.showToast(mContext, "委托单编号不能为空!");
		}else if(TextUtils.isEmpty(quote.getQid())){
			ToastUtils.showToast(mContext, "报价编号不能为空!");
		}else if(TextUtils.isEmpty(part3_carunit.getText())){
			ToastUtils.showToast(mContext, "发车单位不能为空!");
		}else if(part3_carunit.getText().length() > 20){
			ToastUtils.showToast(mContext, "发车单位不能超过20个!");
		}else if(part3_address.getText().length() > 50){
			ToastUtils.showToast(mContext, "发车地址不能超过50个!");
		}else if(TextUtils.isEmpty(part3_address.getText())){
			ToastUtils.showToast(mContext, "提车地址不能为空!");
		}else if(TextUtils.isEmpty(contactsId)){
			ToastUtils.showToast(mContext, "接车信息不能为空!");
		}else{
			CustomDialog.Builder customDialog
			  = new CustomDialog.Builder(mContext);
			customDialog.setTitle(mContext.getResources().getString(R.string.dialog_tip));
			customDialog.setMessage(mContext.getResources().getString(R.string.dialog_message2));
			// The positive button carries the cancel label and only dismisses; the negative button
			// carries the confirm label and starts the waybill.
			customDialog.setPositiveButton(mContext.getResources().getString(R.string.dialog_cancle),
			  new DialogInterface.OnClickListener() {
			   public void onClick(DialogInterface dialog, int whichButton) {
				    dialog.dismiss();
			   }
			  });

			customDialog.setNegativeButton(mContext.getResources().getString(R.string.dialog_sure),
			  new DialogInterface.OnClickListener() {
			   public void onClick(DialogInterface dialog, int whichButton) {
					// The waybill is started through mHandler instead of by calling createwaybill
					// directly.
					mHandler.sendEmptyMessage(CREATE_WAYBILL);
				    dialog.dismiss();
			   }
			  });
			Dialog dialog = customDialog.createDialog();
			dialog.show();
		}
		
	}
	
	/**
	 * Clearing contactsId makes showInfo reject submission until a new contact is picked.
	 */
	private void deleteLinker(){
		part4_addcar_layout.setVisibility(View.VISIBLE);
		address_info_layout.setVisibility(View.GONE);
		contactsId = "";
		d_name.setText("");
		d_address.setText("");
		d_linked.setText("");
	}
	
	private void toEditLinked(){
		Intent intent = new Intent(mContext, CommonCarActivity.class);
		
		if (part5_check1.isChecked()) {
			String type = "sender";
			intent.putExtra("type", type);
			startActivityForResult(intent, REQUEST_CODE);
		}else if (part5_check2.isChecked()) {
			String type = "receiver";
			intent.putExtra("type", type);
			startActivityForResult(intent, REQUEST_CODE);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == REQUEST_CODE){
			// Only a result code equal to REQUEST_CODE counts as a pick, and its extras must be
			// present. Any other result shows the add-contact layout again, while contactsId keeps
			// its earlier value.
			if(resultCode == REQUEST_CODE){
				part4_addcar_layout.setVisibility(View.GONE);
				address_info_layout.setVisibility(View.VISIBLE);
				Bundle bundle = data.getExtras();
				contactsId = bundle.getString("contactsId");
				company = bundle.getString("company");
				contactsAddress =bundle.getString("contactsAddress");
				contactsMobile = bundle.getString("contactsMobile");
				contactsName = bundle.getString("contactsName");
				
				d_name.setText(company);
				d_address.setText(contactsAddress);
				d_linked.setText(contactsName+" "+contactsMobile);
			}else{
				part4_addcar_layout.setVisibility(View.VISIBLE);
				address_info_layout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Converts both values through Double.toString before subtracting, so the result follows the
	 * decimal digits printed for each double rather than their exact binary values.
	 */
	public static double toSub(double v1, double v2) {
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.subtract(b2).doubleValue();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Going back also closes the detail and main commission screens through their static
		// instances, which must be non-null here.
		ComDetailActivity.instance.finish();
		CommissionMainActivity.instance.finish();
	}
	
	
}
