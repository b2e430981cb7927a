/*
 * Runs the password login screen: it checks the mobile number and password on the device and posts
 * them. On success it stores the returned user in the App object and in shared preferences,
 * registers the user id as the push alias, opens MainSliderActivity and finishes all activities
 * through AppManager. The other buttons open the fast login, registration and forgot-password
 * screens. After login, mHandler handles navigation and pushHandler hands the alias to JPush,
 * whose result mAliasCallback only logs.
 */
package com.evtetec.carstransporteruser.activity.login;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.activity.MainSliderActivity;
import com.evtetec.carstransporteruser.application.AbsActivity;
import com.evtetec.carstransporteruser.application.App;
import com.evtetec.carstransporteruser.application.AppManager;
import com.evtetec.carstransporteruser.entity.AppUser;
import com.evtetec.carstransporteruser.utils.AsyncHttpCilentUtil;
import com.evtetec.carstransporteruser.utils.ShareprefenceUtil;
import com.evtetec.carstransporteruser.utils.ToastUtils;
import com.evtetec.carstransporteruser.utils.Util;
import com.evtetec.carstransporteruser.widget.TitleBar;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AbsActivity implements View.OnClickListener, View.OnFocusChangeListener {

    private TextView login_forget_password;
    private Button login_btn;
    private Button fast_login_btn;
    private EditText login_username;
    private EditText login_password;
    private TextView login_registered;
    private TextView number_line, password_line;
    /**
     * Set in onCreate to the most recently created LoginActivity; nothing in this class clears it.
     */
    public static LoginActivity instance = null;
    private String username, password;

    private static String TAG = "LoginActivity";
    /**
     * The only message type pushHandler acts on; its obj carries the alias string.
     */
    private static final int MSG_SET_ALIAS = 1001;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // app is inherited from AbsActivity and is assigned here because toLogin's success
        // callback calls setAppUser on it.
        app = (App) getApplication();
        mContext = this;
        instance = this;
        findViews();
        setListener();
    }

    private void findViews() {
        login_username = (EditText) findViewById(R.id.login_username);
        login_password = (EditText) findViewById(R.id.login_password);
        login_registered = (TextView) findViewById(R.id.login_registered);
        login_forget_password = (TextView) findViewById(R.id.login_forget_password);
        login_btn = (Button) findViewById(R.id.login_btn);
        fast_login_btn = (Button) findViewById(R.id.fast_login_btn);

        number_line = (TextView) findViewById(R.id.number_line);
        password_line = (TextView) findViewById(R.id.password_line);

    }

    private void setListener() {
        login_btn.setOnClickListener(this);
        fast_login_btn.setOnClickListener(this);
        login_forget_password.setOnClickListener(this);
        login_registered.setOnClickListener(this);
        login_username.setOnFocusChangeListener(this);
        login_password.setOnFocusChangeListener(this);
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setMode(7);
        titleBar.setTitleName(getResources().getString(R.string.login_lable));
        titleBar.setLeftActionImage(R.drawable.com_ic_left_arrow);
        titleBar.setBackgroundColor(getResources().getColor(R.color.cf001626));
    }

    @Override
    public void onGoAction() {
        super.onGoAction();
    }

    @Override
    public void onBackAction() {
        super.onBackAction();
        // Finishing after the base action makes the title bar's back arrow close this screen.
        LoginActivity.this.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fast_login_btn:
                doActivity(FastLoginActivity.class);
                break;
            case R.id.login_registered:
                doActivity(RegisterActivity.class);
                break;
            case R.id.login_forget_password:
                doActivity(ForgetActivity.class);
                break;
            case R.id.login_btn:
                checkLoginMessage();
                break;
            default:
                break;
        }
    }

    /**
     * Stores the trimmed values in fields because toLogin reads them from there. Checks run in
     * order and stop at the first failure: empty mobile, a failed Util.checkMobile, empty
     * password, then a length outside 6..25. For example, a 5-character password gets only the
     * length toast.
     */
    private void checkLoginMessage() {
        username = login_username.getText().toString().trim();
        password = login_password.getText().toString().trim();

        if (TextUtils.isEmpty(username)) {
            ToastUtils.showToast(mContext, "手机号不能为空!");
        } else if (!Util.checkMobile(username)) {
            ToastUtils.showToast(mContext, "手机号码输入有误!");
        } else if (TextUtils.isEmpty(password)) {
            ToastUtils.showToast(mContext, "密码不能为空!");
        } else if (password.length() < 6 || password.length() > 25) {
            ToastUtils.showToast(mContext, "密码长度在6-25之间!");
        } else {
            toLogin();
        }

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.login_username:
                if (hasFocus) {
                    number_line.setBackgroundResource(R.color.cff8c00);
                } else {
                    number_line.setBackgroundResource(R.color.ccccccc);
                }

                break;
            case R.id.login_password:
                if (hasFocus) {
                    password_line.setBackgroundResource(R.color.cff8c00);
                } else {
                    password_line.setBackgroundResource(R.color.ccccccc);
                }

                break;
        }
    }
    /**
     * Posts the trimmed mobile and password. When ok is "true", it parses res with
     * AppUser.resolveUserJ and copies the user fields into both the App and shared preferences
     * before navigating. Any other reply, a parse error or a network failure leaves the login flag
     * false.
     */
    private void toLogin() {
        AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
        RequestParams p = new RequestParams();
        p.put("mobile", username);
        p.put("password", password);
        client.post("http://app.carmover.example/user/login", p, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    hideProgress();
                    JSONObject json = new JSONObject(content);
                    // getString returns "true" for both a boolean and a string value, so either
                    // form counts as success; a missing ok throws into the catch.
                    if ("true".equals(json.getString("ok"))) {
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
                        // The alias is the uid read back from the preferences that were written
                        // just above.
                        setAlias(ShareprefenceUtil.getLoginUID(mContext));
                        // Navigation goes through mHandler with what=0, after all user data has
                        // been stored.
                        mHandler.sendEmptyMessage(0);
                    } else {
                        hideProgress();
                        ShareprefenceUtil.setIsLogin(mContext, false);
                        ToastUtils.showToast(getApplicationContext(), json.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    hideProgress();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                hideProgress();
                // A network failure only clears the login flag and shows no message.
                ShareprefenceUtil.setIsLogin(mContext, false);
            }
        });
    }

    /**
     * Only what=0 acts: it starts MainSliderActivity and then asks AppManager to finish every
     * tracked activity.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    doActivity(MainSliderActivity.class);
                    AppManager.getAppManager().finishAllActivity();
                    break;
            }
        }
    };

    /**
     * Sends the JPush call through a Handler, so setAlias can be called from the HTTP callback;
     * any unknown message type is just logged.
     */
    private final Handler pushHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    Log.d(TAG, "Set alias in handler.");
                    // 调用 JPush 接口来设置别名。
                    JPushInterface.setAliasAndTags(getApplicationContext(),
                            (String) msg.obj,
                            null,
                            mAliasCallback);
                    break;

                default:
                    Log.i(TAG, "Unhandled msg - " + msg.what);
            }
        }
    };

    /**
     * Only logs the outcome: code 0 is success, 6002 is logged as a timeout, and any other code as
     * an error. No retry is scheduled here.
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

                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    Log.i(TAG, logs);
                    break;

                default:
                    logs = "Failed with errorCode = " + code;
                    Log.e(TAG, logs);
            }
        }

    };

    /**
     * Wraps the uid in a MSG_SET_ALIAS message so that pushHandler makes the actual JPush call.
     */
    private void setAlias(String uid) {
        pushHandler.sendMessage(pushHandler.obtainMessage(MSG_SET_ALIAS, uid));
    }
}
