/*
 * Edits the user's name and saves it on the server. The caller passes the current name as the
 * "name" extra, which fills the edit box with the cursor placed at the end. The save button runs
 * checkEnable and then, if the network is up, modifyName posts the uid and the new name. A
 * successful reply replaces the stored AppUser and saved user name, and returns the new name with
 * RESULT_CODE. While typing, a watcher cuts the text to at most five characters.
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

public class ModifyNameActivity extends AbsActivity implements View.OnClickListener {

	private Context mContext;
	ClearEditText modify_name;
	private String name;
	private Button modify_name_btn;
	/**
	 * Sent as the result code on success, in place of RESULT_OK.
	 */
	public static final int RESULT_CODE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		name = getIntent().getStringExtra("name");
		setContentView(R.layout.activity_modify_name);
		mContext = this;

		modify_name = (ClearEditText) findViewById(R.id.modify_name);
		modify_name_btn = (Button) findViewById(R.id.modify_name_btn);

		modify_name.setText(name);
		// Relies on the "name" extra being present; without it, name is null and length() throws.
		modify_name.setSelection(name.length());
		modify_name_btn.setOnClickListener(this);
		modify_name.addTextChangedListener(mInputTextWatcher);
	}
	
	@Override
	public void onBack(View v) {
		super.onBack(v);
	}
	
	@Override
	public void initTitleBar(TitleBar titleBar) {
		super.initTitleBar(titleBar);
		titleBar.setMode(7);
		titleBar.setTitleName("姓名");
		titleBar.setLeftActionImage(R.drawable.com_ic_left_arrow);
		titleBar.setBackgroundColor(getResources().getColor(R.color.cf001626));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.modify_name_btn:
			if (checkEnable()) {
				if (NetWorkUtil.isNetworkAvailable(mContext)) {
					modifyName();
				} else {
					ToastUtils.showToast(mContext,
							getString(R.string.common_no_network));
				}
			}
			break;

		default:
			break;
		}
	}

	private boolean checkEnable() {
		// This local name shadows the field and holds the trimmed text, while the field keeps the
		// value passed in.
		String name = modify_name.getText().toString().trim();
		if ("".equals(name)) {
			ToastUtils.showToast(mContext, "姓名不能为空!");
			return false;
		}
		// Measured after trimming, so leading or trailing spaces do not count here, although the
		// watcher does count them.
		if (name.length() > 5) {
			ToastUtils.showToast(mContext, "姓名不能超过5个字!");
			return false;
		}
		return true;
	}

	private void modifyName() {
		showProgress();
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("uid", ShareprefenceUtil.getLoginUID(mContext));
		// The untrimmed text is sent, not the one checkEnable measured.
		p.put("uname", modify_name.getText().toString());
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
						ShareprefenceUtil.setLoginUserName(mContext,
								appUser.getUname());
						Intent data = new Intent();
						data.putExtra("name", appUser.getUname());
						ModifyNameActivity.this.setResult(RESULT_CODE, data);
						ModifyNameActivity.this.finish();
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
			// Keeps the full new text for the comparison in afterTextChanged.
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
					ToastUtils.showToast(getApplicationContext(), "姓名不能超过5个字");
					// setText fires this watcher again. On that pass temp equals the cut text, so
					// result equals temp and the watcher stops there.
					modify_name.setText(result);
					modify_name.setSelection(result.length());
				}
			}
		}
	};

	// Cuts the name down to at most 5 characters
	private String getLimitSubstring(String inputStr) {
		int orignLen = inputStr.length();
		int resultLen = 0;
		int count = 0;
		for (int i = 0; i < orignLen; i++) {
			count = 1;
			resultLen += count;
			// Each character counts as one, so the cut falls at index 5. For example, "abcdefg"
			// reaches resultLen 6 at i = 5 and becomes "abcde". Input of five or fewer characters
			// is returned unchanged.
			if (resultLen > 5) {
				inputStr = inputStr.substring(0, i);
				break;
			}
		}
		return inputStr;
	}
}
