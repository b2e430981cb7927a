/*
 * Shows and edits the logged-in user's profile. On creation it binds the views, attaches row click
 * handlers and posts the stored uid to the user-info endpoint; a successful reply is parsed into
 * an AppUser and rendered through mHandler. The name, phone and address rows open edit screens for
 * a result, and the returned value is written straight back into the matching TextView. After the
 * base class uploads a new avatar, onImageUpload sends the returned path to the update endpoint,
 * saves it to preferences and broadcasts modify_user_info.
 */
package com.evtetec.carstransporteruser.activity;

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

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.activity.login.ModifyPassWordActivity;
import com.evtetec.carstransporteruser.activity.setting.ModifyAddressActivity;
import com.evtetec.carstransporteruser.activity.setting.ModifyNameActivity;
import com.evtetec.carstransporteruser.activity.setting.ModifyTelActivity;
import com.evtetec.carstransporteruser.entity.AppUser;
import com.evtetec.carstransporteruser.utils.AsyncHttpCilentUtil;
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

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息界面
 */
public class UserInfoActivity extends PostCircleImageActivity implements
		View.OnClickListener, PostCircleImageActivity.OnImageUploadLiatener {

	private final static String TAG = "UserInfoActivity";
	private Context mContext; 

	// 个人信息布局
	private RelativeLayout userinfo_image_layout, userinfo_name_layout,
			userinfo_mobile_layout, userinfo_address_layout,
			userinfo_password_layout;
	

	// TextView
	private TextView userinfo_zh_tv,userinfo_tel;

	 // 图片
   private SmartImageView userinfo_image;

   /* 姓名，电话 */
   private TextView userinfo_name_et,userinfo_mobile;
   
   /**
    * Shared by all three edit screens; onActivityResult tells their replies apart by result code,
    * not request code.
    */
   private static final int REQUEST_CODE = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo);
		mContext = this;
		// findviews must run before setListener, because setListener also starts the profile
		// request whose reply writes into these views.
		findviews();
		setListener();

	}

	private void findviews() {
		// 用户头像
		userinfo_image_layout = (RelativeLayout) findViewById(R.id.userinfo_image_layout);
		userinfo_image = (SmartImageView) findViewById(R.id.userinfo_image);
        // TextView
	    userinfo_name_et = (TextView) findViewById(R.id.userinfo_name_et);
	    userinfo_zh_tv = (TextView) findViewById(R.id.userinfo_zh_tv);
		userinfo_mobile = (TextView) findViewById(R.id.userinfo_mobile);
		// userinfo_tel is bound to the address view, so it shows and receives the address.
		userinfo_tel = (TextView) findViewById(R.id.userinfo_address);
		// 修改密码
		userinfo_password_layout = (RelativeLayout) findViewById(R.id.userinfo_password_layout);
		// 个人信息布局
		userinfo_name_layout = (RelativeLayout) findViewById(R.id.userinfo_name_layout);
		userinfo_mobile_layout = (RelativeLayout) findViewById(R.id.userinfo_mobile_layout);
		userinfo_address_layout = (RelativeLayout) findViewById(R.id.userinfo_address_layout);
	}

	private void setListener() {
	   userinfo_password_layout.setOnClickListener(this);
	   userinfo_name_layout.setOnClickListener(this);
	   userinfo_mobile_layout.setOnClickListener(this);
	   userinfo_address_layout.setOnClickListener(this);
	   // The profile request is sent here, once per onCreate; onResume does not refresh it.
	   toUserInfo();
	}

	@Override
	public void initTitleBar(TitleBar titleBar) {
		super.initTitleBar(titleBar);
		titleBar.setMode(7);
		titleBar.setTitleName(getResources().getString(R.string.userinfo_title));
		titleBar.setLeftActionImage(R.drawable.com_ic_left_arrow);
		titleBar.setBackgroundColor(getResources().getColor(R.color.cff8c00));
	}

	@Override
	public void onBackAction() {
		super.onBackAction();
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.userinfo_name_layout:// 姓名
			Intent mdName = new Intent();
			// The displayed text is passed as the starting value; getText returns a CharSequence,
			// so the extra is stored as one.
			mdName.putExtra("name", userinfo_name_et.getText());
			mdName.setClass(mContext, ModifyNameActivity.class);
			startActivityForResult(mdName, REQUEST_CODE);
			break;
		case R.id.userinfo_mobile_layout:// 号码
			Intent mdTel = new Intent();
			mdTel.putExtra("tel", userinfo_mobile.getText());
			mdTel.setClass(mContext, ModifyTelActivity.class);
			startActivityForResult(mdTel, REQUEST_CODE);
			break;
		case R.id.userinfo_address_layout:// 地址
			Intent mdAddress = new Intent();
			mdAddress.putExtra("address", userinfo_tel.getText());
			mdAddress.setClass(mContext, ModifyAddressActivity.class);
			startActivityForResult(mdAddress, REQUEST_CODE);
			break;
		case R.id.userinfo_password_layout://修改密码
			doActivity(ModifyPassWordActivity.class);
			break;
		}
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 1 carries name, 2 carries tel and 3 carries address. Any other code, such as
		// RESULT_CANCELED (0) after backing out, changes nothing. Codes 1 to 3 must come with an
		// Intent holding the matching extra.
		if (requestCode == REQUEST_CODE){
			if (resultCode == 1){
				String modifyName = data.getExtras().getString("name");
				userinfo_name_et.setText(modifyName);
			} else if (resultCode ==2){
				String modifyTel = data.getExtras().getString("tel");
				userinfo_mobile.setText(modifyTel);
			} else if (resultCode ==3){
				String modifyAddress = data.getExtras().getString("address");
				userinfo_tel.setText(modifyAddress);
			}
		}
	}
	
	private void toUserInfo() {
		// Posts the saved uid. On a reply like {"ok":true,"res":{...}}, the res object is parsed
		// with Gson into appUser. getString turns a boolean true into the string true, so both
		// forms pass the check.
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("uid", ShareprefenceUtil.getLoginUID(mContext));
		client.post("https://app.backend.example/user/userinfo",p,new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				
				try {
					JSONObject json = new JSONObject(content);
					if ("true".equals(json.getString("ok"))) {
						Type type = new TypeToken<AppUser>() {
						}.getType();
						appUser = new Gson().fromJson(json.getString("res"),type);
						// Rendering goes through mHandler, which runs on the thread that created
						// the activity, so fillViewData touches the views there.
						mHandler.sendEmptyMessage(0);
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
	/**
	 * Null until the profile reply is parsed; fillViewData dereferences it, so it may only run
	 * after that point.
	 */
	private AppUser appUser = null;
	
	
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only what 0, sent after appUser is set, is handled.
			switch (msg.what) {
			case 0:
				fillViewData();
				break;
			}
		}
		
	};
	private void fillViewData(){
		// The photo is a path appended to the picture host. userinfo_zh_tv shows the mobile field,
		// while userinfo_mobile shows the telephone field.
		ImageLoader.getInstance().displayImage("https://picture.backend.example" + appUser.getPhoto(), userinfo_image, MyImageLoader.MyCircleDisplayImageOptions());
		userinfo_name_et.setText(appUser.getUname());
		userinfo_zh_tv.setText(appUser.getMobile());
		userinfo_mobile.setText(appUser.getTelephone());
		userinfo_tel.setText(appUser.getAddress());
	}
	@Override
	protected void onResume() {
		super.onResume();

	}
	
	private String userIconUrl;
	@Override
	public void onImageUpload(String url) {
		if (!Util.isEmpty(url)) {
			userIconUrl = url;
			updateUserInfo();
		}
	}
	/**
	 * Sends the uid and, when set, the new photo path. On ok, the path is saved to preferences
	 * before modify_user_info is broadcast, so listeners that re-read preferences see it;
	 * otherwise the server's message is toasted.
	 */
	private void updateUserInfo(){
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("uid", ShareprefenceUtil.getLoginUID(mContext));
		if(!Util.isEmpty(userIconUrl)){
			p.put("photo", userIconUrl);
			Log.d(TAG, "userIconUrl=" + userIconUrl);
		}
		client.post("https://app.backend.example/user/updateuser",p,new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					if ("true".equals(json.getString("ok"))){
						 ToastUtils.showToast(mContext, "头像修改成功!");
						 ShareprefenceUtil.setUserPhoto(mContext, userIconUrl);
						 Intent intent = new Intent();
						 intent.setAction("modify_user_info");
						 sendBroadcast(intent);
					}else{
						ToastUtils.showToast(mContext, json.getString("message"));
					}
				} catch (JSONException e) {
					// A reply that cannot be parsed dismisses blockedPrograss, if present, and
					// shows the exception text.
					if (blockedPrograss != null) {
						blockedPrograss.dismiss();
					}
					Toast.makeText(getApplicationContext(), e.toString(),
							Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// A transport failure also dismisses blockedPrograss and shows a generic
				// request-failed toast.
				if (blockedPrograss != null) {
					blockedPrograss.dismiss();
				}
				ToastUtils.showToast(mContext, "请求失败");
			}
		});
	}
}
