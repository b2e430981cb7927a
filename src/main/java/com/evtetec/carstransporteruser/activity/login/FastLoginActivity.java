/*
 * A phone-number quick-login screen built on a two-step code check. On creation it requests an
 * image code and shows its bitmap, and the SMS button stays disabled until the four characters
 * typed match that code. Requesting an SMS code sends the mobile number, the typed image code and
 * the server key, starts a 60-second countdown and stores the returned SMS code. The login button
 * checks every field locally against codeStr and messageCode, then posts only the mobile number.
 * On success it saves the user to the app and preferences, registers a JPush alias through
 * pushHandler and opens MainSliderActivity through mHandler.
 */
package com.evtetec.carstransporteruser.activity.login;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.activity.MainSliderActivity;
import com.evtetec.carstransporteruser.application.AbsFragmentActivity;
import com.evtetec.carstransporteruser.application.AppManager;
import com.evtetec.carstransporteruser.entity.AppUser;
import com.evtetec.carstransporteruser.entity.GetCode;
import com.evtetec.carstransporteruser.utils.AsyncHttpCilentUtil;
import com.evtetec.carstransporteruser.utils.Code;
import com.evtetec.carstransporteruser.utils.NetWorkUtil;
import com.evtetec.carstransporteruser.utils.ShareprefenceUtil;
import com.evtetec.carstransporteruser.utils.ToastUtils;
import com.evtetec.carstransporteruser.utils.Util;
import com.evtetec.carstransporteruser.widget.TitleBar;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the image, the SMS button and the login button, and as the focus
 * listener for the three inputs; setListener registers it on each.
 */
public class FastLoginActivity extends AbsFragmentActivity implements View.OnClickListener, View.OnFocusChangeListener {
	private final static String TAG = "FastLoginActivity";

	private EditText fast_login_username_input, fast_login_imagecode_input, fast_login_message_input;
	private TextView fast_login_send_message;
	private ImageView fast_login_imagecode;
	private Button fast_login_btn;

	private Context mContext;
	private GetCode mCode;
	/**
	 * Singleton shared with mHandler: getCode stores the fetched GetCode here, and message 0 reads
	 * the bitmap back through Code.getInstance().
	 */
	private Code coded = Code.getInstance();
	/**
	 * Filled from the mobile input only when doLogin runs.
	 */
	private String mobile = "";

	// 下划线
	private TextView number_line, check_line, msg_code_line;

	/**
	 * Built in setListener with a 60000 ms length and a 1000 ms tick; onDestroy cancels it and
	 * sets it to null.
	 */
	private TimeCount timer; // 倒计时
	/**
	 * Image code text from the last successful getCode; stays null until then, so no typed value
	 * can match it.
	 */
	private String codeStr;
	/**
	 * Server key paired with codeStr; sent as "key" when requesting the SMS code.
	 */
	private String codeKey;

	/**
	 * Starts empty, so checkLoginEnable rejects any non-empty SMS input until a validcode request
	 * succeeds and stores "res" here.
	 */
	private String messageCode = "";

	/**
	 * Network callbacks post here: what 0 shows the new image code, 1 runs doLogin, and 3 leaves
	 * the login flow.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
					fast_login_imagecode.setImageBitmap(Code.getInstance().getBitmap());
					break;
				case 1:
					doLogin();
					break;
				case 3:
					doActivity(MainSliderActivity.class);
					// Runs after doActivity is handed MainSliderActivity, so every activity
					// AppManager tracks is finished at that point.
					AppManager.getAppManager().finishAllActivity();
					break;
				default:
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fast_login);
		mContext = this;

		findViews();
		setListener();

		// Without a network no image code is fetched, and the user must tap the image later to
		// load one.
		if (NetWorkUtil.isNetworkAvailable(mContext)) {
			getCode();
		} else {
			ToastUtils.showToast(mContext, getString(R.string.common_no_network));
		}
	}

	public void initTitleBar(TitleBar titleBar) {
		super.initTitleBar(titleBar);

		titleBar.setMode(7);
		titleBar.setTitleName(getResources().getString(R.string.login_fast));
		titleBar.setLeftActionImage(R.drawable.com_ic_left_arrow);
		titleBar.setBackgroundColor(getResources().getColor(R.color.cf001626));
	}

	public void onGoAction() {
		super.onGoAction();
	}

	public void onBackAction() {
		super.onBackAction();
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Tapping the image fetches a fresh image, which replaces both codeStr and codeKey.
			case R.id.fast_login_imagecode:
				getCode();
				break;
			case R.id.fast_login_send_message:
				// Checks run in order and only the first failure shows a toast; the SMS request
				// goes out only when both fields are non-empty and the network is up.
				if (TextUtils.isEmpty(fast_login_username_input.getText().toString())) {
					ToastUtils.showToast(mContext, getString(R.string.login_mobil_empty));
				} else if (TextUtils.isEmpty(fast_login_imagecode_input.getText().toString())) {
					ToastUtils.showToast(mContext, getString(R.string.login_imagecode_empty));
				} else if (TextUtils.isEmpty(fast_login_username_input.getText().toString())) {
					ToastUtils.showToast(mContext, getString(R.string.login_mobil_empty));
				} else {
					if (NetWorkUtil.isNetworkAvailable(mContext)) {
						getMessageCode();
					} else {
						ToastUtils.showToast(mContext, getString(R.string.common_no_network));
					}
				}
				break;
			case R.id.fast_login_btn:
				// Only the validation path in fastLogin can reach doLogin from this button.
				fastLogin();
				break;
		}
	}

	/**
	 * Keeps the SMS button disabled with a grey background while counting down, then enables it
	 * with the resend label.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval); // 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() { // 计时完毕时触发
			fast_login_send_message.setEnabled(true);
			fast_login_send_message.setText(R.string.get_msg_code_again);
			fast_login_send_message.setBackgroundResource(R.drawable.yellow_btn_border);
		}

		@Override
		public void onTick(long millisUntilFinished) { // 计时过程显示
			fast_login_send_message.setEnabled(false);
			// Integer division truncates, so 45300 ms left shows as 45 seconds.
			fast_login_send_message.setText(String.format(getResources().getString(R.string.get_msg_code_again_time), millisUntilFinished / 1000));
			fast_login_send_message.setBackgroundResource(R.drawable.grey_bg_with_corner);
		}
	}

	private void findViews() {
		fast_login_username_input = (EditText) findViewById(R.id.fast_login_username_input);
		fast_login_imagecode_input = (EditText) findViewById(R.id.fast_login_imagecode_input);
		fast_login_imagecode = (ImageView) findViewById(R.id.fast_login_imagecode);
		fast_login_message_input = (EditText) findViewById(R.id.fast_login_message_input);
		fast_login_send_message = (TextView) findViewById(R.id.fast_login_send_message);
		fast_login_btn = (Button) findViewById(R.id.fast_login_btn);

		number_line = (TextView) findViewById(R.id.number_line);
		check_line = (TextView) findViewById(R.id.check_line);
		msg_code_line = (TextView) findViewById(R.id.msg_code_line);
	}

	private void setListener() {
		fast_login_username_input.setOnFocusChangeListener(this);
		fast_login_imagecode_input.setOnFocusChangeListener(this);
		fast_login_message_input.setOnFocusChangeListener(this);

		fast_login_send_message.setOnClickListener(this);
		fast_login_btn.setOnClickListener(this);
		fast_login_imagecode.setOnClickListener(this);

		// Only the image code input is watched; it alone decides whether the SMS button is
		// enabled.
		fast_login_imagecode_input.addTextChangedListener(checkCodeWatcher);

		timer = new TimeCount(60000, 1000);
		// The SMS button starts disabled until the watcher sees a matching image code.
		fast_login_send_message.setEnabled(false);
		fast_login_send_message.setBackgroundResource(R.drawable.grey_bg_with_corner);
	}

	private TextWatcher checkCodeWatcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			Log.d(TAG, "beforeTextChangedcount=" + count + "s=" + s + "start=" + start + "after=" + after);
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			Log.d(TAG, "onTextChangedcount=" + count + "s=" + s + start + "before=" + before);
			// Match is exact and case-sensitive: with codeStr "a7K2", typing "a7k2" keeps the
			// button grey and shows the error toast.
			if (s.length() == 4 && s.toString().equals(codeStr)) {
				fast_login_send_message.setEnabled(true);
				fast_login_send_message.setBackgroundResource(R.drawable.yellow_btn_border);
			} else {
				fast_login_send_message.setEnabled(false);
				fast_login_send_message.setBackgroundResource(R.drawable.grey_bg_with_corner);
				// The toast fires only at exactly four characters, so shorter or longer input
				// greys the button silently.
				if (s.length() == 4) {
					ToastUtils.showToast(mContext, "您输入的验证码不正确");
				}
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			Log.d(TAG, "afterTextChangeds=" + s);
		}
	};

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Each input colours its own underline when it gains focus and restores the grey colour
		// when it loses focus.
		switch (v.getId()) {
			case R.id.fast_login_username_input:
				if (hasFocus) {
					number_line.setBackgroundResource(R.color.cff8c00);
				} else {
					number_line.setBackgroundResource(R.color.ccccccc);
				}
				break;
			case R.id.fast_login_imagecode_input:
				if (hasFocus) {
					check_line.setBackgroundResource(R.color.cff8c00);
				} else {
					check_line.setBackgroundResource(R.color.ccccccc);
				}
				break;
			case R.id.fast_login_message_input:
				if (hasFocus) {
					msg_code_line.setBackgroundResource(R.color.cff8c00);
				} else {
					msg_code_line.setBackgroundResource(R.color.ccccccc);
				}
				break;
		}
	}

	/**
	 * Posts with no parameters. On a true "ok" it parses "res" into GetCode, stores its code and
	 * key, updates the Code singleton, then sends message 0 so mHandler sets the bitmap.
	 */
	private void getCode() {
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		client.post("http://app.example/common/getcode", new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					// "ok" is read as text, so only an exact true passes; anything else shows the
					// server's "message".
					if ("true".equals(json.getString("ok"))) {
						Type type = new TypeToken<GetCode>() {
						}.getType();
						mCode = new Gson().fromJson(json.getString("res"), type);
						codeStr = mCode.getCode();
						coded.setmCode(mCode);
						codeKey = mCode.getKey();
						Log.d(TAG, "codeStr=" + codeStr);
						Log.d(TAG, "codeKey=" + codeKey);
						mHandler.sendEmptyMessage(0);
					} else {
						ToastUtils.showToast(getApplicationContext(), json.getString("message"));
					}
				} catch (JSONException e) {
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				ToastUtils.showToast(getApplicationContext(), "请求失败");
			}
		});
	}

	/**
	 * The mobile number and image code are taken from the inputs at tap time, together with the
	 * key from the last getCode.
	 */
	private void getMessageCode() {
		final String mobileStr = fast_login_username_input.getText().toString();

		final AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(mContext);
		RequestParams params = new RequestParams();

		params.put("mobile", mobileStr);
		params.put("code", fast_login_imagecode_input.getText().toString());
		params.put("key", codeKey);

		client.post("http://app.example/common/validcode", params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// A failure with no body gets a generic toast; otherwise the body is parsed and
				// its "message" is shown.
				if (content == null) {
					ToastUtils.showToast(mContext, "请求失败");
					return;
				}
				try {
					JSONObject json = new JSONObject(content);
					ToastUtils.showToast(mContext, json.getString("message"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					if ("true".equals(json.getString("ok"))) {
						// The countdown starts only after the server accepts, and "res" becomes
						// the expected SMS code for the local check at login.
						timer.start();
						messageCode = json.getString("res");
					} else {
						ToastUtils.showToast(mContext, json.getString("message"));
						//获取验证码失败后，刷新验证
						if (!Util.isEmpty(json.getString("returnCode")) && "F001110013".equals(json.getString("returnCode"))) {
							// Clearing the input runs the watcher, which disables the button; the
							// next three lines then re-enable it, so it ends enabled while a new
							// image is fetched.
							fast_login_imagecode_input.setText("");// 清空验证码
							fast_login_send_message.setEnabled(true);
							fast_login_send_message.setText(R.string.get_msg_code_again);
							fast_login_send_message.setBackgroundResource(R.drawable.yellow_btn_border);
							getCode();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 验证输入
	 */
	private void fastLogin() {
		// Validation runs before the network check, so field errors show even while offline.
		if (checkLoginEnable()) {
			if (NetWorkUtil.isNetworkAvailable(mContext)) {
				doLogin();
			} else {
				ToastUtils.showToast(mContext, getString(R.string.common_no_network));
			}
		}
	}

	/**
	 * Returns true only when all six checks pass in order: non-empty mobile, valid mobile format,
	 * non-empty image code, image code equal to codeStr, non-empty trimmed SMS code, SMS code
	 * equal to messageCode.
	 */
	private boolean checkLoginEnable() {
		if (TextUtils.isEmpty(fast_login_username_input.getText().toString())) {
			ToastUtils.showToast(mContext, getString(R.string.login_mobil_empty));
		} else if (!Util.checkMobile(fast_login_username_input.getText().toString())) {
			ToastUtils.showToast(mContext, getString(R.string.login_mobile_error));
		} else if (TextUtils.isEmpty(fast_login_imagecode_input.getText().toString())) {
			ToastUtils.showToast(mContext, getString(R.string.login_imagecode_empty));
		} else if (!fast_login_imagecode_input.getText().toString().equals(codeStr)) {
			ToastUtils.showToast(mContext, getString(R.string.login_imagecode_error));
		} else if (TextUtils.isEmpty(fast_login_message_input.getText().toString().trim())) {
			ToastUtils.showToast(mContext, getString(R.string.login_message_empty));
		} else if (!messageCode.equals(fast_login_message_input.getText().toString().trim())) {
			ToastUtils.showToast(mContext, getString(R.string.login_message_error));
		} else {
			return true;
		}
		return false;
	}

	/**
	 * Shows progress and posts only the mobile number; the login depends on checkLoginEnable
	 * having already matched both codes on the device.
	 */
	private void doLogin() {
		showProgress();
		mobile = fast_login_username_input.getText().toString();
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("mobile", mobile);
		client.post("http://app.example/user/quicktlogin", p, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				hideProgress();
				try {
					JSONObject json = new JSONObject(content);
					if ("true".equals(json.getString("ok"))) {
						// The parsed user is stored on the app object, and each field is mirrored
						// into preferences before the login flag is set.
						AppUser appUser = AppUser.resolveUserJ(json.getString("res"));
						app.setAppUser(appUser);
						ShareprefenceUtil.setLoginUserName(mContext, appUser.getUname());
						ShareprefenceUtil.setUserMobile(mContext, appUser.getMobile());
						ShareprefenceUtil.setLoginPassword(mContext, appUser.getPassword());
						ShareprefenceUtil.setLoginUID(mContext, appUser.getUid());
						ShareprefenceUtil.setUserPhoto(mContext, appUser.getPhoto());
						ShareprefenceUtil.setAddress(mContext, appUser.getAddress());
						ShareprefenceUtil.setIsLogin(mContext, true);
						ShareprefenceUtil.setIntegralCode(mContext, appUser.getIntegralCode());

						// 登陆成功后设置别名
						setAlias(ShareprefenceUtil.getLoginUID(mContext));

						// Navigation goes through mHandler message 3 rather than running here.
						mHandler.sendEmptyMessage(3);
					} else {
						hideProgress();
						ShareprefenceUtil.setIsLogin(mContext, false);
						ToastUtils.showToast(mContext, json.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					hideProgress();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				ToastUtils.showToast(mContext, content);
				hideProgress();
				// Any failed request leaves the stored login flag false.
				ShareprefenceUtil.setIsLogin(mContext, false);
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling stops further ticks from updating the SMS button after the screen is gone.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * Message code that pushHandler maps to the JPush alias call.
	 */
	private static final int MSG_SET_ALIAS = 1001;

	/**
	 * 设置别名
	 * 
	 * @param uid
	 */
	private void setAlias(String uid) {
		// The UID travels as the message object, and pushHandler casts it back to String.
		pushHandler.sendMessage(pushHandler.obtainMessage(MSG_SET_ALIAS, uid));
	}

	/**
	 * Only logs the result: code 0 logs the alias at info level, and any other code logs an error
	 * with that code.
	 */
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
				case 0:
					logs = "Set tag and alias success";
					Log.i(TAG, logs + "alias=" + alias);
					break;

				default:
					logs = "Failed with errorCode = " + code;
					Log.e(TAG, logs);
			}
		}

	};

	private final Handler pushHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case MSG_SET_ALIAS:
					Log.d(TAG, "Set alias in handler.");
					// Passes null for tags, so only the alias is set, and the result reaches
					// mAliasCallback.
					JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
					break;
				default:
					Log.i(TAG, "Unhandled msg - " + msg.what);
			}
		}

	};

}
