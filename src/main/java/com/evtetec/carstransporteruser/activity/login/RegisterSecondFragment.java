/*
 * Second registration step: it asks the server to send an SMS code for the mobile number handed
 * over by the previous step, checks that code and a twice-entered password, then posts the
 * registration. On success it stores the returned user, registers a JPush alias and opens the main
 * screen. The mobile, code and key values arrive as fragment arguments in onActivityCreated.
 * messageCode is the shared state: the SMS response sets it, and both the code watcher and
 * toCheckMessage compare against it. A 60-second TimeCount disables the send button between
 * requests, and onDestroy cancels it.
 */
package com.evtetec.carstransporteruser.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.activity.MainSliderActivity;
import com.evtetec.carstransporteruser.application.AppManager;
import com.evtetec.carstransporteruser.application.BackHandledFragment;
import com.evtetec.carstransporteruser.entity.AppUser;
import com.evtetec.carstransporteruser.utils.AsyncHttpCilentUtil;
import com.evtetec.carstransporteruser.utils.NetWorkUtil;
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

public class RegisterSecondFragment extends BackHandledFragment implements View.OnClickListener, View.OnFocusChangeListener {
    private static final String TAG = "RegisterSecondFragment";
    private View ContentView;
    private EditText register_next_login_message_input;
    private TextView register_next_login_send_message;
    private EditText register_next_login_password;
    private EditText register_next_login_repassword;
    private Button register_next_login_btn;
    private TextView register_read_text;
    private String mobile = "";
    private String codeStr = "";
    private String codeKey = "";
    private CheckBox register_read_button;
    private TimeCount timer;
    /**
     * Holds the code returned by the validcode request and is assigned nowhere else, so
     * toCheckMessage and checkCodeWatcher can only match after a successful getMessageCode
     * response.
     */
    private String messageCode = "";
    private TextView msg_code_line ,number_line, check_line;

    /**
     * Lets the host step back: getMessageCode calls onBAction when the server answers with one
     * particular returnCode.
     */
    interface IRegisterSecondClickListener {
        public void onBAction();
    }

    /**
     * Message 1 is sent only after a successful registration has been saved; it opens
     * MainSliderActivity and then has AppManager finish all activities.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case  1: //登陆成功
                    doActivity(MainSliderActivity.class);
                    AppManager.getAppManager().finishAllActivity();
            }
        }
    };

    private static final int MSG_SET_ALIAS = 1001;
    /**
     * setAlias posts MSG_SET_ALIAS with the alias in msg.obj, and this handler passes it to JPush
     * with null for the tags; the outcome is reported to mAliasCallback.
     */
    private final Handler pushHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_SET_ALIAS:
                    Log.d(TAG, "Set alias in handler.");
                    // 调用 JPush 接口来设置别名。
                    JPushInterface.setAliasAndTags(getActivity().getApplicationContext(),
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
     * Only logs the JPush outcome: 0 is success, 6002 is the timeout case logged at info level,
     * and any other code is logged as an error; nothing retries.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    Log.i(TAG, logs+"alias="+alias);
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

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ContentView = inflater.inflate(R.layout.activity_register_next_login, container, false);
        register_next_login_message_input = (EditText) ContentView.findViewById(R.id.register_next_login_message_input);
        register_next_login_send_message = (TextView) ContentView.findViewById(R.id.register_next_login_send_message);
        register_next_login_password = (EditText) ContentView.findViewById(R.id.register_next_login_password);
        register_next_login_repassword = (EditText) ContentView.findViewById(R.id.register_next_login_repassword);
        register_next_login_btn = (Button) ContentView.findViewById(R.id.register_next_login_btn);
        register_read_text = (TextView) ContentView.findViewById(R.id.register_read_text);
        register_read_button = (CheckBox) ContentView.findViewById(R.id.register_read_button);
        msg_code_line = (TextView) ContentView.findViewById(R.id.msg_code_line);
        number_line = (TextView) ContentView.findViewById(R.id.number_line);
        check_line = (TextView) ContentView.findViewById(R.id.check_line);
        return ContentView;
    }

    /**
     * getArguments() must be non-null and carry mobile, code and key, because these values are
     * sent as they are by getMessageCode and doLogin. Listeners are attached before initData
     * creates the timer, but both run in this one call, so no click can arrive in between.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mobile = getArguments().getString("mobile");
        codeStr = getArguments().getString("code");
        codeKey = getArguments().getString("key");
        setListener();
        initData();
    }

    /**
     * The agreement checkbox starts checked and the agreement text resource is rendered as HTML.
     * The timer runs 60 000 ms in 1 000 ms steps, so onTick fires about once a second.
     */
    private void initData() {
        register_read_button.setChecked(true);
        String exchange = getResources().getString(R.string.register_readabout);
        register_read_text.setText(Html.fromHtml(exchange));
        timer = new TimeCount(60 * 1000, 1000);//倒计时
    }

    private void setListener() {
        register_next_login_send_message.setOnClickListener(this);
        register_next_login_btn.setOnClickListener(this);
        register_next_login_message_input.setOnFocusChangeListener(this);
        register_next_login_password.setOnFocusChangeListener(this);
        register_next_login_repassword.setOnFocusChangeListener(this);
        // Checks the SMS code while it is being typed.
        register_next_login_message_input.addTextChangedListener(checkCodeWatcher);
        register_read_text.setOnClickListener(this);
        
        //控制输入2密码最多输入25位
        register_next_login_password.addTextChangedListener(mInputTextWatcherF);
        register_next_login_repassword.addTextChangedListener(mInputTextWatcherS);
    }

    @Override
    public Fragment getActivityZ() {
        return this;
    }

    @Override
    public void onBackAction() {
        super.onBackAction();
    }

    @Override
    public void onGoAction() {
        super.onGoAction();
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setMode(7);
        titleBar.setTitleName(getResources().getString(R.string.login_registered));
        titleBar.setLeftActionImage(R.drawable.com_ic_left_arrow);
        titleBar.setBackgroundColor(getResources().getColor(R.color.cff8c00));
    }

    /**
     * Sending a code and registering both depend on the network being available; the register path
     * checks the network only after the form has passed toCheckMessage.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.register_next_login_send_message: //获取验证码
                if (NetWorkUtil.isNetworkAvailable(getActivity())) {
                    getMessageCode();
                } else {
                    ToastUtils.showToast(getActivity(), getString(R.string.common_no_network));
                }
                break;
            case R.id.register_read_text: //协议
                Intent tipIntent = new Intent(getActivity(),TipActivity.class);
                startActivity(tipIntent);
                break;
            case R.id.register_next_login_btn:
                registerLogin();
                break;
            default:
                break;
        }
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure, showing one toast. The
     * order is: code present, code equal to messageCode, password non-empty after trim, password
     * length, confirmation non-empty, confirmation length, trimmed passwords equal, agreement
     * checked. Returns true only when every check passes.
     */
    private boolean toCheckMessage() {
        boolean result = false;
        if (TextUtils.isEmpty(register_next_login_message_input.getText().toString())) {
            ToastUtils.showToast(getActivity(), getString(R.string.login_message_empty));//请输入短信验证码
            return result;
        }
        if (!register_next_login_message_input.getText().toString().equals(messageCode)) {
            ToastUtils.showToast(getActivity(), getString(R.string.login_message_error));//短信验证码不正确
        } else {
            if (TextUtils.isEmpty(register_next_login_password.getText().toString().trim())) {
                ToastUtils.showToast(getActivity(), getString(R.string.login_password_empty));//登陆密码不能未空
            } else {
                // Length is measured on the untrimmed text, while the emptiness and equality
                // checks use trimmed text. For example, " abcde" (6 chars) passes here and is sent
                // as abcde.
                if (register_next_login_password.getText().length() <6 || register_next_login_password.getText().length() >25) {
                	ToastUtils.showToast(getActivity(), "密码长度在6-25之间!");//密码长度不符
                	return result;
                }
                if (TextUtils.isEmpty(register_next_login_repassword.getText().toString().trim())) {
                    ToastUtils.showToast(getActivity(), getString(R.string.login_sdpassword_empty));//确认密码不能为空
                } else {
                	if (register_next_login_repassword.getText().length() <6 || register_next_login_repassword.getText().length() >26) {
                		ToastUtils.showToast(getActivity(), "密码长度在6-25之间!");//密码长度不符
                		return  result;
                	}
                    if (!register_next_login_password.getText().toString().trim().equals(register_next_login_repassword.getText().toString().trim())) {
                        ToastUtils.showToast(getActivity(), getString(R.string.login_fspassword));//两次输入密码不一致
                    } else {
                    	if (!register_read_button.isChecked()) {
                    		ToastUtils.showToast(getActivity(), "您还未同意协议!");//未同意协议
                    	}else{
                    		result = true;
                    	}
                    }
                }
            }
        }
        return result;
    }
    
    /**
     * The network is reached only when toCheckMessage returns true.
     */
    private void registerLogin(){
        if (toCheckMessage()) {
            if (NetWorkUtil.isNetworkAvailable(getActivity())) {
                doLogin();
            } else {
                ToastUtils.showToast(getActivity(), getString(R.string.common_no_network));
            }
        }
    }

    /**
     * Posts the mobile number and the trimmed password. The progress indicator shown here is
     * hidden on every outcome: success, server rejection, JSON error and HTTP failure.
     */
    private void doLogin() {
        showProgress();
        AsyncHttpClient mClient = AsyncHttpCilentUtil.getInstance(getActivity());
        RequestParams requestParams = new RequestParams();
        requestParams.put("mobile", mobile);
        requestParams.put("password", register_next_login_password.getText().toString().trim());
        mClient.post("http://app.transport-service.example/user/register", requestParams, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject json = new JSONObject(content);
                    String isSuccess = json.getString("ok");
                    // Any ok value whose text is not exactly true is handled as a rejection, and
                    // the server's message is shown.
                    if ("true".equals(isSuccess)) {
                        hideProgress();
                        ToastUtils.showToast(getActivity(), "注册成功");
                        // The res field is parsed into the user, which becomes the app-wide user,
                        // and each of its fields is written to preferences before the login flag
                        // is set.
                        AppUser appUser = AppUser.resolveUserJ(json.getString("res"));
                        app.setAppUser(appUser);
                        ShareprefenceUtil.setLoginUserName(getActivity(), appUser.getUname());
                        ShareprefenceUtil.setUserMobile(getActivity(), appUser.getMobile());
                        ShareprefenceUtil.setLoginPassword(getActivity(), appUser.getPassword());
                        ShareprefenceUtil.setLoginUID(getActivity(), appUser.getUid());
                        ShareprefenceUtil.setUserPhoto(getActivity(), appUser.getPhoto());
                        ShareprefenceUtil.setAddress(getActivity(), appUser.getAddress());
                        ShareprefenceUtil.setIsLogin(getActivity(), true);
                        // The alias is the UID read back from preferences after it was stored
                        // above. Navigation is triggered only once every field and the login flag
                        // have been saved.
                        setAlias(ShareprefenceUtil.getLoginUID(getActivity()));
                        mHandler.sendEmptyMessage(1);
                    } else {
                        hideProgress();
                        // Every rejection or failure path leaves the login flag false.
                        ShareprefenceUtil.setIsLogin(getActivity(), false);
                        String resultMessage = json.getString("message");
                        ToastUtils.showToast(getActivity(), resultMessage);
                    }
                } catch (JSONException e) {
                    // A JSONException from a missing ok, res or message field ends here with no
                    // toast of its own; it only hides the progress and clears the login flag.
                    e.printStackTrace();
                    hideProgress();
                    ShareprefenceUtil.setIsLogin(getActivity(), false);
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                hideProgress();
                ShareprefenceUtil.setIsLogin(getActivity(), false);
            }
        });
    }

    /**
     * 这个是别名设置的选项和方法
     *
     * @param alias
     */
    private void setAlias(String alias) {
        // obtainMessage carries the alias in msg.obj, which pushHandler casts back to String.
        pushHandler.sendMessage(pushHandler.obtainMessage(MSG_SET_ALIAS, alias));
    }

    /**
     * Each of the three inputs has its own line view, coloured cff8c00 while the input is focused
     * and ccccccc otherwise; focus changes on other views are ignored.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        switch (view.getId()) {
            case R.id.register_next_login_message_input:
                if (hasFocus) {
                    msg_code_line .setBackgroundResource(R.color.cff8c00);
                } else {
                    msg_code_line .setBackgroundResource(R.color.ccccccc);
                }
                break;
            case R.id.register_next_login_password:
                if (hasFocus) {
                    number_line.setBackgroundResource(R.color.cff8c00);
                } else {
                    number_line.setBackgroundResource(R.color.ccccccc);
                }
                break;
            case R.id.register_next_login_repassword:
                if (hasFocus) {
                    check_line.setBackgroundResource(R.color.cff8c00);
                } else {
                    check_line.setBackgroundResource(R.color.ccccccc);
                }
                break;
        }
    }

    private TextWatcher checkCodeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            Log.d(TAG, "beforeTextChanged" + "count=" + count + "start=" + start + "after=" + after);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Log.d(TAG, "onTextChanged" + "count=" + count + "start=" + start + "before=" + before);

            // The check fires only when the length becomes exactly 4, so a wrong code of any other
            // length gives no toast here; toCheckMessage still compares it when the form is
            // submitted.
            if (s.length() == 4) {
                if (!s.toString().equals(messageCode)) {
                    ToastUtils.showToast(getActivity(), "您输入的验证码不正确");
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            Log.d(TAG, "afterTextChanged");
        }
    };

    /**
     * The countdown starts before the request is sent and is not stopped on failure, so the button
     * stays disabled for the full 60 seconds either way. The request sends mobile, code and key
     * from the arguments.
     */
    private void getMessageCode() {
        timer.start();//开启倒计时
        AsyncHttpClient mClient = AsyncHttpCilentUtil.getInstance(getActivity());
        RequestParams requestParams = new RequestParams();
        requestParams.put("mobile", mobile);
        requestParams.put("code", codeStr);
        requestParams.put("key", codeKey);
        mClient.post("http://app.transport-service.example/common/validcode", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // A failure without a response body shows no toast.
                if (content == null) {
                    return;
                }
                try {
                    JSONObject json = new JSONObject(content);
                    String resultMessage = json.getString("message");
                    ToastUtils.showToast(getActivity(), resultMessage);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject json = new JSONObject(content);
                    String isSuccess = json.getString("ok");
                    if ("true".equals(isSuccess)) {
                        String code = json.getString("res");
                        messageCode = code;
                    } else {
                        String resultMessage = json.getString("message");
                        ToastUtils.showToast(getActivity(), resultMessage);
                        // 该返回码时回到上一步
                        if (!Util.isEmpty(json.getString("returnCode")) && "F001110013".equals(json.getString("returnCode"))) {
                            // iRegisterSecondClickListener is set only through
                            // setiRegisterSecondClickListener, so the host must call that before
                            // this response arrives. If returnCode is absent, getString throws
                            // first, and the catch below only logs it after the message toast has
                            // been shown.
                            iRegisterSecondClickListener.onBAction();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Drives the send-code button: each tick disables it and shows the seconds left, and onFinish
     * enables it again with the retry text and the yellow border.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            register_next_login_send_message.setEnabled(true);
            register_next_login_send_message.setText(R.string.get_msg_code_again);
            register_next_login_send_message.setBackgroundResource(R.drawable.yellow_btn_border);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            register_next_login_send_message.setEnabled(false);
            // Integer division drops the remainder; for example, 59 400 ms left shows 59.
            register_next_login_send_message.setText(
                    String.format(getResources().getString(R.string.get_msg_code_again_time), millisUntilFinished / 1000));
            register_next_login_send_message.setBackgroundResource(R.drawable.grey_bg_with_corner);
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling stops later ticks from touching this fragment's views once it is destroyed.
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private IRegisterSecondClickListener iRegisterSecondClickListener;

    public void setiRegisterSecondClickListener(IRegisterSecondClickListener iRegisterSecondClickListener) {
        this.iRegisterSecondClickListener = iRegisterSecondClickListener;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
    
    /***
	 * 输入框，限制25个字符
	 */
	private TextWatcher mInputTextWatcherF = new TextWatcher() {
		// The last full text seen in onTextChanged; afterTextChanged shortens this copy rather
		// than the Editable.
		private String temp;
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			temp = s.toString();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			if (TextUtils.isEmpty(temp)) {
				return;
			}
			// Keeps at most 25 characters; for example, a pasted 30-character text becomes its
			// first 25. setText runs this watcher again with the shortened text, which then equals
			// tmp, so the loop stops after one pass. setSelection puts the cursor at the end.
			String tmp = getLimitSubstring(temp, 25);
			if (!TextUtils.isEmpty(tmp) && !tmp.equals(temp)) {
				ToastUtils.showToast(getActivity(), "密码不能超过25位!");
				register_next_login_password.setText(tmp);
				register_next_login_password.setSelection(tmp.length());
			}
		}
	};
	
	/**
	 * Applies the same 25-character limit as mInputTextWatcherF, but to the confirmation field.
	 */
	private TextWatcher mInputTextWatcherS = new TextWatcher() {
		private String temp;
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			temp = s.toString();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			if (TextUtils.isEmpty(temp)) {
				return;
			}
			String tmp = getLimitSubstring(temp, 25);
			if (!TextUtils.isEmpty(tmp) && !tmp.equals(temp)) {
				ToastUtils.showToast(getActivity(), "密码不能超过25位!");
				register_next_login_repassword.setText(tmp);
				register_next_login_repassword.setSelection(tmp.length());
			}
		}
	};
	
	/**
	 * maxBytes works as a character count. For a 26-character string and a limit of 25, the count
	 * passes the limit at i = 25 and the method returns substring(0, 25); strings of 25 or fewer
	 * characters come back unchanged.
	 */
	private String getLimitSubstring(String s ,int maxBytes)
	{
		int selectedBytes = 0;
		for (int i = 0; i < s.length(); i++) {
			selectedBytes++;  //无论中英文，都算一个字符
			if (selectedBytes > maxBytes) {
				s = s.substring(0, i);
				break;
			}
		}
		return s;
	}
}
