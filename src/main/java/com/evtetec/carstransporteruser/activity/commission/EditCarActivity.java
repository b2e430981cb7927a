/*
 * Edits one pickup contact. onCreate reads the contact id and the current company, name, mobile
 * and address from intent extras, fills the four edit fields with them and wires the add_car
 * button. A click runs addLinked, which checks the fields in a fixed order, stops at the first
 * failure with a toast, and otherwise posts the id and the edited values to the server. When the
 * reply's ok is "true", a success toast is shown and the activity finishes; on any other reply, or
 * on a network failure, it stays open with the user's edits intact.
 */
package com.evtetec.carstransporteruser.activity.commission;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.application.AbsActivity;
import com.evtetec.carstransporteruser.utils.AsyncHttpCilentUtil;
import com.evtetec.carstransporteruser.utils.ToastUtils;
import com.evtetec.carstransporteruser.utils.Util;
import com.evtetec.carstransporteruser.views.ClearEditText;
import com.evtetec.carstransporteruser.widget.TitleBar;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class EditCarActivity extends AbsActivity implements View.OnClickListener{
	private ClearEditText usedcar_add_unit;
	private ClearEditText usedcar_add_linked;
	private ClearEditText usedcar_add_mobile;
	private ClearEditText usedcar_add_address;
	private Context mContext;
	private Button add_car;
	/**
	 * Read once from the intent, never shown or editable, and posted unchanged with every update.
	 */
	private String contactsId = "";
	private String company = "";
	private String contactsName = "";
	private String contactsMobile = "";
	private String contactsAddress = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commission_detail_edit_usedcar);
		mContext = EditCarActivity.this;
		contactsId = getIntent().getStringExtra("contactsId");
		company = getIntent().getStringExtra("company");
		contactsName = getIntent().getStringExtra("contactsName");
		contactsMobile = getIntent().getStringExtra("contactsMobile");
		contactsAddress = getIntent().getStringExtra("contactsAddress");
		findViews();
		fillViewData();
	}
	
	@Override
	public void initTitleBar(TitleBar titleBar) {
		super.initTitleBar(titleBar);
		titleBar.setMode(7);
		titleBar.setLeftActionImage(R.drawable.com_ic_left_arrow);
		titleBar.setTitleName("编辑接车信息");
		titleBar.setBackgroundColor(getResources().getColor(R.color.cff8c00));
	}
	private void findViews(){
		usedcar_add_unit = (ClearEditText) findViewById(R.id.usedcar_add_unit);
		usedcar_add_linked = (ClearEditText) findViewById(R.id.usedcar_add_linked);
		usedcar_add_mobile = (ClearEditText) findViewById(R.id.usedcar_add_mobile);
		usedcar_add_address = (ClearEditText) findViewById(R.id.usedcar_add_address);
		add_car = (Button) findViewById(R.id.add_car);
		add_car.setOnClickListener(this);
	}
	private void fillViewData(){
		usedcar_add_unit.setText(company);
		usedcar_add_linked.setText(contactsName);
		usedcar_add_mobile.setText(contactsMobile);
		usedcar_add_address.setText(contactsAddress);
	}
	/**
	 * Only add_car has this listener attached in findViews, so every other id falls to default.
	 */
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
	
	/**
	 * The rules, in checking order: the unit is at most 20 characters and may be empty; the
	 * contact name is required and at most 5 characters; the mobile is required and must be
	 * accepted by Util.checkMobile; the address is required and at most 50 characters. Lengths
	 * count Java chars, so a six-character name such as ABCDEF is rejected even though it is
	 * non-empty. Only the first broken rule is reported per click.
	 */
	private void addLinked(){
		if (usedcar_add_unit.getText().length()>20) {
			ToastUtils.showToast(mContext, "接车单位不能超过20个字!");
			return;
		}
		if (TextUtils.isEmpty(usedcar_add_linked.getText().toString())) {
			ToastUtils.showToast(mContext, "联系人不能为空!");
			return;
		}
		if (usedcar_add_linked.getText().toString().length()>5) {
			ToastUtils.showToast(mContext, "联系人不能超过5个字!");
			return;
		}
		if (TextUtils.isEmpty(usedcar_add_mobile.getText().toString())) {
			ToastUtils.showToast(mContext, "联系电话不能为空!");
			return;
		}
		if (!Util.checkMobile(usedcar_add_mobile.getText().toString())) {
			ToastUtils.showToast(mContext, "手机号码输入有误!");
			return;
		}
		if (TextUtils.isEmpty(usedcar_add_address.getText().toString())) {
			ToastUtils.showToast(mContext, "详细地址不能为空!");
			return;
		}
		if (usedcar_add_address.getText().toString().length()>50) {
			ToastUtils.showToast(mContext, "详细地址不能超过50个字!");
			return;
		}
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		// Values are taken from the current field text rather than the prefilled strings, so a
		// field left untouched is sent exactly as it was loaded.
		p.put("contactsId", contactsId);
		p.put("company", usedcar_add_unit.getText().toString());
		p.put("contactsName", usedcar_add_linked.getText().toString());
		p.put("contactsMobile", usedcar_add_mobile.getText().toString());
		p.put("contactsAddress", usedcar_add_address.getText().toString());
		client.post("https://app.example/contacts/updatecontacts", p, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(content);
					if ("true".equals(jsonObject.getString("ok"))) {
						ToastUtils.showToast(mContext, "修改成功!");
						EditCarActivity.this.finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// A failed request only calls the superclass. Nothing tells the user, and the screen
			// stays open for another try.
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
			}
		});
	}
	
	@Override
	public void onBackAction() {
		super.onBackAction();
		finish();
	}
}
