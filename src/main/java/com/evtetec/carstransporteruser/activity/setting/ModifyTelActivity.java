/*
 * Lets the user edit a contact phone number, prefilled from the caller's "tel" extra. The button
 * validates the trimmed input and checks connectivity before modifyTel posts the login UID and
 * telephone to the update endpoint. On a server-confirmed success, the returned user replaces the
 * application's current user. The activity then finishes with RESULT_CODE and the server's
 * telephone in "tel", so a caller that starts it for a result can read the change.
 */
package com.evtetec.carstransporteruser.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

public class ModifyTelActivity extends AbsActivity implements
		android.view.View.OnClickListener {

	private Context mContext;
	private ClearEditText modify_tel;
	private Button modify_tel_btn;
	/**
	 * Initial number passed in by the caller; null if the starting intent has no "tel" extra.
	 */
	private String tel = "";
	/**
	 * Result code set on success; the caller's onActivityResult sees this value with the new
	 * number under "tel".
	 */
	public static final int RESULT_CODE = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tel = getIntent().getStringExtra("tel");
		mContext = this;
		setContentView(R.layout.activity_modify_tel);
		modify_tel = (ClearEditText) findViewById(R.id.modify_tel);
		modify_tel_btn = (Button) findViewById(R.id.modify_tel_btn);
		modify_tel.setText(tel);
		modify_tel_btn.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.modify_tel_btn:
			// Validation runs first, so an empty or over-long entry gets its own message without
			// any network check.
			if (checkEnable()) {
				if (NetWorkUtil.isNetworkAvailable(mContext)) {
					modifyTel();
				} else {
					ToastUtils.showToast(mContext, getString(R.string.common_no_network));
				}
			}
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
		titleBar.setTitleName("联系方式");
		titleBar.setLeftActionImage(R.drawable.com_ic_left_arrow);
		titleBar.setBackgroundColor(getResources()
				.getColor(R.color.cf001626));
	}

	/**
	 * Returns true only for a trimmed value of 1 to 12 characters; e.g. " 12345678901 " trims to
	 * 11 characters and passes, while a 13-digit entry shows the format toast.
	 */
	private boolean checkEnable() {
		boolean enable = false;
		String str = modify_tel.getText().toString().trim();
		if ("".equals(str)) {
			ToastUtils.showToast(mContext, "联系方式不能为空!");
		} else if (str.length() > 12) {
			ToastUtils.showToast(mContext, "联系方式格式不正确!");
		} else {
			enable = true;
		}
		return enable;
	}

	/**
	 * 修改联系方式
	 */
	private void modifyTel() {
		showProgress();
		AsyncHttpClient mClient = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams params = new RequestParams();
		// The user is identified by the stored login UID; the telephone is sent as the field's
		// text, untrimmed.
		params.put("uid", ShareprefenceUtil.getLoginUID(mContext));
        params.put("telephone", modify_tel.getText().toString());
		mClient.post("http://api.example/user/updateuser", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					// Progress is hidden before parsing, so it also goes away when the JSON is
					// malformed and the catch branch runs.
					hideProgress();
					JSONObject jObj = new JSONObject(content);
					if ("true".equals(jObj.getString("ok"))) {
						AppUser mUser = AppUser.resolveUserJ(jObj.getString("res"));
		                app.setAppUser(mUser);
		                Intent telIntent = new Intent();
						// The number returned to the caller comes from the server's user record,
						// not from the input field.
						telIntent.putExtra("tel", mUser.getTelephone());
						setResult(RESULT_CODE, telIntent);
						finish();
						ToastUtils.showToast(mContext, "修改成功!");
					} else {
						hideProgress();
						ToastUtils.showToast(mContext,jObj.getString("message"));
					}

				} catch (JSONException e) {
					ToastUtils.showToast(mContext, e.toString());
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				ToastUtils.showToast(mContext, "请求失败!");
				hideProgress();
			}
		});
	}
}
