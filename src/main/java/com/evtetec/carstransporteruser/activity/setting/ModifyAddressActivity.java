/*
 * Edits the user's address as an area picked through AddressInfoActivity plus a free-text detail
 * line, and saves it on the server. Tapping the area row starts the picker with request code 100,
 * and its result fills modify_area. The save button runs checkEnable and then, if the network is
 * up, modifyAddress posts the area text joined to the detail text. A successful reply replaces the
 * stored AppUser and saved address, and returns the new address with RESULT_CODE. While typing, a
 * watcher cuts the detail so that area plus detail stay within 50 characters, using the area
 * length captured by the last checkEnable.
 */
package com.evtetec.carstransporteruser.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.application.AbsActivity;
import com.evtetec.carstransporteruser.entity.AppUser;
import com.evtetec.carstransporteruser.utils.AsyncHttpCilentUtil;
import com.evtetec.carstransporteruser.utils.NetWorkUtil;
import com.evtetec.carstransporteruser.utils.ShareprefenceUtil;
import com.evtetec.carstransporteruser.utils.ToastUtils;
import com.evtetec.carstransporteruser.views.ClearEditText;
import com.evtetec.carstransporteruser.widget.TitleBar;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyAddressActivity extends AbsActivity implements View.OnClickListener {

	private Context mContext;
	private ClearEditText modify_address;
	private Button modify_address_btn;
	private RelativeLayout area_layout;
	private TextView modify_area;
	/**
	 * address holds the "address" extra shown in the edit box at start. province and city hold the
	 * last picker result.
	 */
	private String address = "", province = "", city = "";
	/**
	 * Sent as the result code on success, in place of RESULT_OK.
	 */
	public static final int RESULT_CODE = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_address);
		mContext = this;
		address = getIntent().getStringExtra("address");

		modify_address = (ClearEditText) findViewById(R.id.modify_address);
		modify_address_btn = (Button) findViewById(R.id.modify_address_btn);
		area_layout = (RelativeLayout) findViewById(R.id.area_layout);
		modify_area = (TextView) findViewById(R.id.modify_area);

		modify_address.setText(address);
		modify_address_btn.setOnClickListener(this);
		modify_address.addTextChangedListener(mInputTextWatcher);
		area_layout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.modify_address_btn:
			if (checkEnable()) {
				if (NetWorkUtil.isNetworkAvailable(mContext)) {
					modifyAddress();
				} else {
					ToastUtils.showToast(mContext,
							getString(R.string.common_no_network));
				}
			}
			break;
		case R.id.area_layout:
			// Request code 100 is the value onActivityResult checks for.
			startActivityForResult(new Intent(mContext,AddressInfoActivity.class),100);
			break;
		default:
			break;
		}
	}

	@Override
	public void onBack(View v) {
		super.onBack(v);
	}

	@Override
	public void initTitleBar(TitleBar titleBar) {
		super.initTitleBar(titleBar);
		titleBar.setMode(7);
		titleBar.setTitleName("地址");
		titleBar.setLeftActionImage(R.drawable.com_ic_left_arrow);
		titleBar.setBackgroundColor(getResources().getColor(R.color.cf001626));
	}

	/**
	 * Set only in checkEnable, so these hold the trimmed texts as of the last save attempt.
	 * getLimitSubstring reads cityString from here, so before the first save it sees an empty area
	 * and allows the full 50 characters.
	 */
	String cityString = "";
	String modifyAddress = "";

	private boolean checkEnable() {
		// Both texts are trimmed for these checks, but modifyAddress sends the untrimmed texts.
		modifyAddress = modify_address.getText().toString().trim();
		cityString = modify_area.getText().toString().trim();
		if ("".equals(cityString)) {
			ToastUtils.showToast(mContext, "地区不能为空!");
			return false;
		}
		if ("".equals(modifyAddress)) {
			ToastUtils.showToast(mContext, "详细地址不能为空!");
			return false;
		}
		
		
		// The limit counts area and detail together; for example, a 6-character area allows at
		// most 44 detail characters.
		if (cityString.length() + modifyAddress.length() > 50) {
			ToastUtils.showToast(mContext, "地址不能超过50个字!");
			return false;
		}

		return true;
	}

	private void modifyAddress() {
		showProgress();
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("uid", ShareprefenceUtil.getLoginUID(mContext));
		// The area and detail are joined with no separator into one address field.
		p.put("address", modify_area.getText().toString()
				+ modify_address.getText().toString());
		client.post("http://app.example/user/updateuser", p, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					hideProgress();
					JSONObject json = new JSONObject(content);
					// getString returns the value as text, so a boolean true in "ok" also matches.
					if ("true".equals(json.getString("ok"))) {
						AppUser appUser = AppUser.resolveUserJ(json
								.getString("res"));
						app.setAppUser(appUser);
						ShareprefenceUtil.setAddress(mContext,
								appUser.getAddress());
						Intent data = new Intent();
						data.putExtra("address", appUser.getAddress());
						ModifyAddressActivity.this.setResult(RESULT_CODE, data);
						ModifyAddressActivity.this.finish();
						ToastUtils.showToast(mContext, "修改成功!");
					} else {
						hideProgress();
						ToastUtils.showToast(mContext,
								json.getString("message"));
					}
				} catch (JSONException e) {
					// Malformed JSON or a missing key ends the progress and shows the exception
					// text.
					hideProgress();
					ToastUtils.showToast(mContext, e.toString());
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				hideProgress();
				ToastUtils.showToast(mContext, "请求失败!");
			}
		});
	}

	private TextWatcher mInputTextWatcher = new TextWatcher() {

		private String temp;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Stores the full new text so afterTextChanged can compare it with the cut result.
			temp = s.toString();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			if (!TextUtils.isEmpty(temp)) {
				String result = getLimitSubstring(temp);
				if (!TextUtils.isEmpty(result) && !result.equals(temp)) {
					ToastUtils.showToast(getApplicationContext(), "地址不能超过50个字");
					// setText fires this watcher again. On that pass temp already equals the cut
					// text, so result equals temp and nothing more changes, which keeps it from
					// looping.
					modify_address.setText(result);
					modify_address.setSelection(result.length());
				}
			}
		}
	};

	// Cuts the detail address so that area plus detail stay within 50 characters
	private String getLimitSubstring(String inputStr) {
		int orignLen = inputStr.length();
		int resultLen = 0;
		int count = 0;
		for (int i = 0; i < orignLen; i++) {
			count = 1;
			resultLen += count;
			// Each character counts as one, so the cut falls at index 50 - cityString.length().
			// For example, with a 6-character area and 46 typed characters, resultLen passes 44 at
			// i = 44 and the first 44 characters are kept. Shorter input is returned whole.
			if (resultLen > (50 - cityString.length())) {
				inputStr = inputStr.substring(0, i);
				break;
			}
		}
		return inputStr;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// data is null when the picker finishes without setting a result, for example on back, so
		// the area keeps its previous text. resultCode itself is not checked.
		if (requestCode == 100 && data != null) {
			province = data.getStringExtra("province");
			city = data.getStringExtra("city");
			// An empty city means only a province was chosen, so just the province is shown.
			if (!city.equals("")) {
				modify_area.setText(province+city);
			}else{
				modify_area.setText(province);
			}
		}
	}
}
