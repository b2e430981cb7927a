/*
 * Collects a pickup contact (unit, contact name, mobile number, address) from four input fields
 * and posts it to the server for the logged-in user. onCreate reads the "type" extra from the
 * launching intent and binds the views; tapping the add button runs addLinked, which checks the
 * fields in order and stops with a toast at the first failure. When all checks pass, the field
 * values, the stored login uid and the type are sent as form parameters, and a JSON reply whose ok
 * field reads "true" shows a success toast and closes the screen.
 */
package com.evtetec.carstransporteruser.activity.commission;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.application.AbsActivity;
import com.evtetec.carstransporteruser.utils.AsyncHttpCilentUtil;
import com.evtetec.carstransporteruser.utils.ShareprefenceUtil;
import com.evtetec.carstransporteruser.utils.ToastUtils;
import com.evtetec.carstransporteruser.utils.Util;
import com.evtetec.carstransporteruser.widget.TitleBar;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class AddCarActivity extends AbsActivity implements View.OnClickListener{

	private EditText usedcar_add_unit,usedcar_add_linked,usedcar_add_mobile,usedcar_add_address;
	private Button add_car;
	/**
	 * This activity, used for toasts and the uid lookup, including inside the async response
	 * handler.
	 */
	private Context mContext;
	/**
	 * Overwritten in onCreate with the intent's "type" extra, which is null if the extra is
	 * absent, and sent unchanged as the type parameter.
	 */
	private String type="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commission_detail_add_usedcar);
		type = getIntent().getStringExtra("type");
		mContext = this;
		findViews();
	}
	
	@Override
	public void initTitleBar(TitleBar mTitleBar) {
		super.initTitleBar(mTitleBar);
		mTitleBar.setMode(7);
		mTitleBar.setLeftActionImage(R.drawable.com_ic_left_arrow);
		mTitleBar.setTitleName("添加接车信息");
		mTitleBar.setBackgroundColor(getResources().getColor(R.color.cff8c00));
	}
	
	private void findViews(){
		usedcar_add_unit = (EditText) findViewById(R.id.usedcar_add_unit);
		usedcar_add_linked = (EditText) findViewById(R.id.usedcar_add_linked);
		usedcar_add_mobile = (EditText) findViewById(R.id.usedcar_add_mobile);
		usedcar_add_address = (EditText) findViewById(R.id.usedcar_add_address);
		
		add_car = (Button) findViewById(R.id.add_car);
		add_car.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_car:
			addLinked();
			break;

		default:
			break;
		}
	}

	private void addLinked() {
		// Counts characters, so a 21-character unit is rejected while an empty unit passes, since
		// no emptiness check follows.
		int uint_size = usedcar_add_unit.getText().length();
		if(uint_size>20){
			ToastUtils.showToast(mContext, "接车单位不能超过20个字!");
			return;
		}
		if (!TextUtils.isEmpty(usedcar_add_linked.getText().toString())) {
			int linked_size = usedcar_add_linked.getText().toString().length();
			if (linked_size > 5) {
				ToastUtils.showToast(mContext, "联系人不能超过5个字!");
				return;
			}
		} else {
			ToastUtils.showToast(mContext, "联系人不能为空!");
			return;
		}
		if (TextUtils.isEmpty(usedcar_add_mobile.getText().toString())) {
			ToastUtils.showToast(mContext, "联系电话不能为空!");
			return;
		}
		// Reached only with a non-empty number, because the check above returns first on empty
		// input.
		if (!Util.checkMobile(usedcar_add_mobile.getText().toString())) {
			ToastUtils.showToast(mContext, "手机号码输入有误!");
			return;
		}
		// Length is checked before emptiness; an empty address passes this test (0 is not over 50)
		// and is stopped by the next check.
		int address_size = usedcar_add_address.getText().toString().length();
		if(address_size>50){
			ToastUtils.showToast(mContext, "详细地址不能超过50个字!");
			return;
		}
		if (TextUtils.isEmpty(usedcar_add_address.getText().toString())) {
			ToastUtils.showToast(mContext, "详细地址不能为空!");
			return;
		}
		// Shared client obtained with the application context rather than the activity.
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("uid", ShareprefenceUtil.getLoginUID(mContext));
		p.put("company", usedcar_add_unit.getText().toString());
		p.put("contactsName", usedcar_add_linked.getText().toString());
		p.put("contactsMobile", usedcar_add_mobile.getText().toString());
		p.put("contactsAddress", usedcar_add_address.getText().toString());
		p.put("type", type);
		client.post("https://app.transport-service.example/contacts/addcontacts", p, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject o = new JSONObject(content);
					// getString turns a boolean ok into the text "true", so both {"ok":true} and
					// {"ok":"true"} match; any other value leaves the screen open with no message.
					if("true".equals(o.getString("ok"))){
						ToastUtils.showToast(mContext, "添加成功!");
						finish();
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
}
