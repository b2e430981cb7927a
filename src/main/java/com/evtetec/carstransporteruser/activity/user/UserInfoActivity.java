/*
 * Shows and edits the signed-in user's profile. onCreate wires the rows and, when the network is
 * up, posts the login uid to the user-info endpoint; a successful reply replaces the shared
 * AppUser and is drawn onto the views through mHandler. Tapping a row opens an editor for that
 * field with REQUEST_CODE, and onActivityResult tells the editors apart by result code, then
 * stores the new value, updates the row and broadcasts a change action. An uploaded avatar comes
 * back through onImageUpload, which posts the new photo URL to the update endpoint.
 */
package com.evtetec.carstransporteruser.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.activity.departcar.views.ToastUtil;
import com.evtetec.carstransporteruser.activity.login.ModifyPassWordActivity;
import com.evtetec.carstransporteruser.activity.setting.ModifyAddressActivity;
import com.evtetec.carstransporteruser.activity.setting.ModifyNameActivity;
import com.evtetec.carstransporteruser.activity.setting.ModifyTelActivity;
import com.evtetec.carstransporteruser.activity.setting.QRActivity;
import com.evtetec.carstransporteruser.activity.setting.UserTypeActivity;
import com.evtetec.carstransporteruser.entity.AppUser;
import com.evtetec.carstransporteruser.utils.AsyncHttpCilentUtil;
import com.evtetec.carstransporteruser.utils.NetWorkUtil;
import com.evtetec.carstransporteruser.utils.PostCircleImageActivity;
import com.evtetec.carstransporteruser.utils.ShareprefenceUtil;
import com.evtetec.carstransporteruser.utils.ToastUtils;
import com.evtetec.carstransporteruser.utils.Util;
import com.evtetec.carstransporteruser.widget.TitleBar;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.evtetec.carstransporteruser.android.image.SmartImageView;
import com.evtetec.carstransporteruser.android.util.MyImageLoader;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoActivity extends PostCircleImageActivity implements View.OnClickListener, PostCircleImageActivity.OnImageUploadLiatener {
	private static final String TAG = "UserInfoActivity";
	/**
	 * Every editor is started with this one request code, so onActivityResult tells them apart by
	 * result code (1 to 4), not by request code.
	 */
	private static final int REQUEST_CODE = 1;
	private Context mContext;

	/**
	 * Set only from onImageUpload with a non-empty URL; updateUserInfo sends it as the photo and,
	 * on success, saves it as the user's photo.
	 */
	private String userIconUrl;

	private SmartImageView userinfo_image;
	/**
	 * userinfo_zh_tv shows the mobile number, userinfo_mobile shows the telephone, and
	 * userinfo_tel shows the address (it is bound to the address view).
	 */
	private TextView userinfo_name_et, userinfo_zh_tv, userinfo_mobile, userinfo_tel;
	private TextView usertype_txt;

	private RelativeLayout userinfo_password_layout, userinfo_name_layout,
			userinfo_mobile_layout, userinfo_address_layout, userinfo_type_layout, userinfo_dimension_layout;

	private String userType = "";
	/**
	 * Filled from the fetched AppUser or from the type editor's result, and passed to
	 * UserTypeActivity as the "Company" extra.
	 */
	private String company = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo);
		mContext = this;
		findviews();
		setListener();
		// Without a network no fetch is made, so the views keep their layout defaults and
		// fillViewData never runs.
		if(NetWorkUtil.isNetworkAvailable(mContext)) {
			toUserInfo();
		} else {
			ToastUtils.showToast(mContext, getString(R.string.common_no_network));
		}
	}

	private void findviews() {
		userinfo_image = (SmartImageView) findViewById(R.id.userinfo_image);
		userinfo_name_et = (TextView) findViewById(R.id.userinfo_name_et);
		userinfo_zh_tv = (TextView) findViewById(R.id.userinfo_zh_tv);
		userinfo_mobile = (TextView) findViewById(R.id.userinfo_mobile);
		userinfo_tel = (TextView) findViewById(R.id.userinfo_address);
		usertype_txt = (TextView) findViewById(R.id.usertype_txt);
		userinfo_password_layout = (RelativeLayout) findViewById(R.id.userinfo_password_layout);
		userinfo_name_layout = (RelativeLayout) findViewById(R.id.userinfo_name_layout);
		userinfo_mobile_layout = (RelativeLayout) findViewById(R.id.userinfo_mobile_layout);
		userinfo_address_layout = (RelativeLayout) findViewById(R.id.userinfo_address_layout);
		userinfo_type_layout = (RelativeLayout) findViewById(R.id.userinfo_type_layout);
		userinfo_dimension_layout = (RelativeLayout) findViewById(R.id.userinfo_dimension_layout);

	}

	private void setListener() {
		userinfo_password_layout.setOnClickListener(this);
		userinfo_name_layout.setOnClickListener(this);
		userinfo_mobile_layout.setOnClickListener(this);
		userinfo_address_layout.setOnClickListener(this);
		userinfo_type_layout.setOnClickListener(this);
		userinfo_dimension_layout.setOnClickListener(this);
	}

	@Override
	public void initTitleBar(final TitleBar titleBar) {
		super.initTitleBar(titleBar);
		// The meaning of mode 7 is defined by TitleBar and is used here as given.
		titleBar.setMode(7);
		titleBar.setTitleName(getString(R.string.userinfo_title));
		titleBar.setLeftActionImage(R.drawable.com_ic_left_arrow);
		titleBar.setBackgroundColor(getResources().getColor(R.color.cf001626));
	}
	@Override
	public void onBackAction() {
		super.onBackAction();
		finish();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.userinfo_mobile_layout:
			Intent mdTel = new Intent();
			// Each editor gets the row's current text under its own extra key, so it can start
			// from the value now shown.
			mdTel.putExtra("tel", userinfo_mobile.getText());
			mdTel.setClass(mContext, ModifyTelActivity.class);
			startActivityForResult(mdTel, REQUEST_CODE);
			break;
		case R.id.userinfo_name_layout:
			Intent mdName = new Intent();
			mdName.putExtra("name", userinfo_name_et.getText());
			mdName.setClass(mContext, ModifyNameActivity.class);
			startActivityForResult(mdName, REQUEST_CODE);
			break;
		case R.id.userinfo_address_layout:
			Intent mdAddress = new Intent();
			mdAddress.putExtra("address", userinfo_tel.getText());
			mdAddress.setClass(mContext, ModifyAddressActivity.class);
			startActivityForResult(mdAddress, REQUEST_CODE);
			break;
		case R.id.userinfo_type_layout:
			Intent typeIntent = new Intent();
			typeIntent.putExtra("UserType", usertype_txt.getText());
			typeIntent.putExtra("Company", company);
			typeIntent.setClass(mContext, UserTypeActivity.class);
			startActivityForResult(typeIntent, REQUEST_CODE);
			break;
		case R.id.userinfo_password_layout:
			doActivity(ModifyPassWordActivity.class);
			break;
		case R.id.userinfo_dimension_layout:
			Intent qrintent = new Intent();
			// The QR content is the literal prefix followed by the stored login uid, for example
			// "customerID:42" for uid 42; QRActivity is started without a result, so nothing comes
			// back here.
			String contents = "customerID:" + ShareprefenceUtil.getLoginUID(mContext);
			qrintent.putExtra("content", contents);
			qrintent.putExtra("image", ShareprefenceUtil.getUserPhoto(mContext));
			qrintent.setClass(mContext, QRActivity.class);
			startActivity(qrintent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onImageUpload(String url) {
		// An empty URL is ignored, so no update request is sent and the current photo stays.
		if(!Util.isEmpty(url)) {
			userIconUrl = url;
			updateUserInfo();
		}
	}

	/**
	 * Reads everything from app.getAppUser(), so it must run only after toUserInfo has stored a
	 * parsed user.
	 */
	private void fillViewData() {
		// The stored photo value is a path appended to a fixed image host, and it is drawn with
		// the circular display options.
		ImageLoader.getInstance().displayImage("http://picture.carshipping.example" + app.getAppUser().getPhoto(), userinfo_image, MyImageLoader.MyCircleDisplayImageOptions());
		company = app.getAppUser().getCompany().toString();
		userinfo_name_et.setText(app.getAppUser().getUname());
		userinfo_zh_tv.setText(app.getAppUser().getMobile());
		userinfo_mobile.setText(app.getAppUser().getTelephone());
		userinfo_tel.setText(app.getAppUser().getAddress());
		// Type codes "1" to "6" each map to one label; any other code falls back to the label for
		// "1", the same mapping onActivityResult uses.
		if (app.getAppUser().getType().equals("1")) {
			usertype_txt.setText("个体");
		} else if (app.getAppUser().getType().equals("2")) {
			usertype_txt.setText("4s店经销商");
		} else if (app.getAppUser().getType().equals("3")) {
			usertype_txt.setText("二手交易商");
		} else if (app.getAppUser().getType().equals("4")) {
			usertype_txt.setText("车源信息商");
		} else if (app.getAppUser().getType().equals("5")) {
			usertype_txt.setText("口岸贸易车商");
		} else if (app.getAppUser().getType().equals("6")) {
			usertype_txt.setText("主机厂商");
		} else {
			usertype_txt.setText("个体");
		}

	}

	/**
	 * Built in a field initializer while the activity is created on the main thread, so the
	 * no-argument Handler uses that thread's looper and fillViewData touches the views only there.
	 * Message 0 is the only one it handles.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				fillViewData();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Shows the progress indicator, posts the uid, and on a reply whose "ok" string is "true"
	 * parses "res" into an AppUser, stores it app-wide, then sends message 0 so the views are
	 * filled.
	 */
	private void toUserInfo() {
		showProgress();
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("uid", ShareprefenceUtil.getLoginUID(mContext));
		client.post("http://app.carshipping.example/user/userinfo", p, new AsyncHttpResponseHandler() {
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					hideProgress();
					JSONObject json = new JSONObject(content);
					// A reply whose "ok" is anything but "true" only hides the progress; the views
					// stay unchanged and no message is shown.
					if ("true".equals(json.getString("ok"))) {
						AppUser appUser = AppUser.resolveUserJ(json.getString("res"));
						app.setAppUser(appUser);
						mHandler.sendEmptyMessage(0);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					hideProgress();
				}

			}

			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				hideProgress();
			}
		});
	}


	/**
	 * Sends the uid plus the photo URL. On success it shows a toast, broadcasts "modify_headImg",
	 * and updates both the in-memory user and the stored photo so later screens agree with the
	 * server.
	 */
	private void updateUserInfo() {
		showProgress();
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("uid", ShareprefenceUtil.getLoginUID(mContext));
		// The only caller passes a non-empty URL, so the photo parameter is always sent from
		// there.
		if(!Util.isEmpty(userIconUrl)) {
			p.put("photo", userIconUrl);
			Log.d(TAG, "userIconUrl=" + userIconUrl);
		}
		client.post("http://app.carshipping.example/user/updateuser", p, new AsyncHttpResponseHandler() {
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					hideProgress();
					JSONObject json = new JSONObject(content);
					if ("true".equals(json.getString("ok"))) {
						ToastUtil.show(mContext, "头像修改成功!");
						Intent intent = new Intent();
						intent.setAction("modify_headImg");
						mContext.sendBroadcast(intent);
						app.getAppUser().setPhoto(userIconUrl);
						ShareprefenceUtil.setUserPhoto(mContext, userIconUrl);
					} else {
						hideProgress();
						ToastUtils.showToast(mContext, json.getString("message"));
					}
				} catch (JSONException e) {
					hideProgress();
					Toast.makeText(getApplicationContext(), e.toString(),
							Toast.LENGTH_SHORT).show();
				}

			}

			// A transport failure only hides the progress and shows a generic failure toast;
			// userIconUrl keeps the new value even though it was not saved.
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				hideProgress();
				ToastUtils.showToast(mContext, "请求失败");
			}
		});
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE)// 判断requestCode=REQUEST_CODE
		{
			// Result code 1 comes back with "name": it is saved as the login user name, shown in
			// the name row, and announced with "modify_name" so other screens can refresh.
			if (resultCode == 1) {
				String modifyName = data.getExtras().getString("name");
				ShareprefenceUtil.setLoginUserName(mContext, modifyName);
				userinfo_name_et.setText(modifyName);
				Intent intent = new Intent();
				intent.setAction("modify_name");
				mContext.sendBroadcast(intent);
			} else if (resultCode == 2) {
				String modifyTel = data.getExtras().getString("tel");
				ShareprefenceUtil.setUserMobile(mContext, modifyTel);
				userinfo_mobile.setText(modifyTel);
				Intent intent = new Intent();
				intent.setAction("modify_tel");
				mContext.sendBroadcast(intent);
			} else if (resultCode == 3){
				String modifyAddress = data.getExtras().getString("address");
				ShareprefenceUtil.setAddress(mContext, modifyAddress);
				userinfo_tel.setText(modifyAddress);
				Intent intent = new Intent();
				intent.setAction("modify_address");
				mContext.sendBroadcast(intent);
			} else if(resultCode == 4) {
				// Result code 4 comes back from the type editor; the company is read from the
				// "CompanyStr" key, while the outgoing intent used "Company".
				Bundle bundle = data.getExtras();
				// userType :用户的类型 1：个体  2：4s店经销商 3：二手交易商 4：车源信息商 5：口岸贸易车商 6：主机厂商
				userType = bundle.getString("UserType");
				company = bundle.getString("CompanyStr");
				// 将返回过来的数据显示在TextView里面
				if (data.getStringExtra("UserType").equals("1")) {
					usertype_txt.setText("个体");
				} else if (data.getStringExtra("UserType").equals("2")) {
					usertype_txt.setText("4s店经销商");
				} else if (data.getStringExtra("UserType").equals("3")) {
					usertype_txt.setText("二手交易商");
				} else if (data.getStringExtra("UserType").equals("4")) {
					usertype_txt.setText("车源信息商");
				} else if (data.getStringExtra("UserType").equals("5")) {
					usertype_txt.setText("口岸贸易车商");
				} else if (data.getStringExtra("UserType").equals("6")) {
					usertype_txt.setText("主机厂商");
				} else {
					usertype_txt.setText("个体");
				}
			}
		}
	}
}
