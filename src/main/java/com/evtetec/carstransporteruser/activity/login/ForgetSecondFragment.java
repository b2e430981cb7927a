/*
 * Runs the second step of a password reset. It reads the mobile number and an image-code pair
 * (codeStr, codeKey) from the fragment arguments and lets the user request an SMS code. It then
 * checks the typed code and two new passwords on the device and posts the new password. Requesting
 * a code starts a 60-second TimeCount that locks the send button, and a successful reply stores
 * the server's res value in messageCode, which both toCheckMessage and checkCodeWatcher compare
 * against. A successful update sends what=1 to mHandler, which opens LoginActivity and finishes
 * the host activity.
 */
package com.evtetec.carstransporteruser.activity.login;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.application.BackHandledFragment;
import com.evtetec.carstransporteruser.utils.AsyncHttpCilentUtil;
import com.evtetec.carstransporteruser.utils.NetWorkUtil;
import com.evtetec.carstransporteruser.utils.ToastUtils;
import com.evtetec.carstransporteruser.utils.Util;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reaches back handling through BackHandledFragment but never consumes a back press, since
 * onBackPressed returns false.
 */
public class ForgetSecondFragment extends BackHandledFragment implements View.OnClickListener, View.OnFocusChangeListener {

    private static final String TAG = "ForgetSecondFragment";
    private View contentView;
    private TextView check_line, number_line;
    private TextView msg_code_line;

    private EditText forget_login_message_input;
    private TextView forget_login_send_message;
    private Button forget_login_btn;
    private EditText forget_password_first, forget_password_second;

    /**
     * Filled from the fragment arguments in onActivityCreated and empty until then; codeStr and
     * codeKey are forwarded unchanged as the code and key params of the SMS request.
     */
    private String mobile = "";
    private String codeStr = "";
    private String codeKey = "";

    /**
     * Holds the res value from a successful SMS request; while it is still empty, any non-empty
     * typed code fails the equality check in toCheckMessage.
     */
    private String messageCode = "";

    /**
     * Called only when the SMS request replies with one specific returnCode; it is used without a
     * null check, so it must be set through setiForgetSecondClickListener before such a reply can
     * arrive.
     */
    private IForgetSecondClickListener iForgetSecondClickListener;

    /**
     * Created in setListener, then cancelled and cleared in onDestroy so no tick touches the views
     * after the fragment is gone.
     */
    private TimeCount timer;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.activity_forget_password_next, container, false);

        forget_login_message_input = (EditText) contentView.findViewById(R.id.forget_login_message_input);
        forget_login_send_message = (TextView) contentView.findViewById(R.id.forget_login_send_message);

        forget_password_first = (EditText) contentView.findViewById(R.id.forget_password_first);
        forget_password_second = (EditText) contentView.findViewById(R.id.forget_password_second);
        forget_login_btn = (Button) contentView.findViewById(R.id.forget_login_btn);

        number_line = (TextView) contentView.findViewById(R.id.number_line);
        check_line = (TextView) contentView.findViewById(R.id.check_line);
        msg_code_line = (TextView) contentView.findViewById(R.id.msg_code_line);

        return contentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getArguments() is dereferenced directly, so whoever creates this fragment must attach a
        // Bundle with these three keys before it is shown.
        mobile = getArguments().getString("mobile");
        codeStr = getArguments().getString("codeStr");
        codeKey = getArguments().getString("codeKey");
        setListener();
    }

    private void setListener() {
        // 60 000 ms in total with a tick every 1 000 ms, so the resend button counts down whole
        // seconds until onFinish re-enables it.
        timer = new TimeCount(60 * 1000, 1000);
        forget_login_btn.setOnClickListener(this);
        forget_login_message_input.setOnFocusChangeListener(this);
        forget_password_first.setOnFocusChangeListener(this);
        forget_password_second.setOnFocusChangeListener(this);
        forget_login_send_message.setOnClickListener(this);
        forget_login_message_input.addTextChangedListener(checkCodeWatcher);
        forget_password_first.addTextChangedListener(mInputTextWatcherF);
        forget_password_second.addTextChangedListener(mInputTextWatcherS);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.forget_login_btn:
                forgetLogin();
                break;
            case R.id.forget_login_send_message:
                // The network check runs before getMessageCode starts the timer, so with no
                // network the button stays enabled and can be tapped again at once.
                if (NetWorkUtil.isNetworkAvailable(getActivity())) {
                    getMessageCode();
                } else {
                    ToastUtils.showToast(getActivity(), getString(R.string.common_no_network));
                }
                break;
        }
    }

    /**
     * Runs the checks in a fixed order and stops at the first failure with a single toast: empty
     * code, code not equal to messageCode, empty first password, first length outside 6..25, the
     * same two checks for the second password, then a mismatch. Returns true only when every check
     * passes.
     */
    private boolean toCheckMessage() {
        if (TextUtils.isEmpty(forget_login_message_input.getText().toString())) {
            ToastUtils.showToast(getActivity(), getString(R.string.login_message_empty));
            return false;
        } else if (!forget_login_message_input.getText().toString().equals(messageCode)) {
            ToastUtils.showToast(getActivity(), getString(R.string.login_message_error));
            return false;
        } else if (TextUtils.isEmpty(forget_password_first.getText().toString().trim())) {
            ToastUtils.showToast(getActivity(), getString(R.string.login_password_empty));
            return false;
        } else if (forget_password_first.getText().length() < 6 || forget_password_first.getText().length() > 25) {
            ToastUtils.showToast(getActivity(), "密码长度在6-25之间!");
            return false;
        } else if (TextUtils.isEmpty(forget_password_second.getText().toString().trim())) {
            ToastUtils.showToast(getActivity(), getString(R.string.login_sdpassword_empty));
            return false;
        } else if (forget_password_second.getText().length() < 6 || forget_password_second.getText().length() > 25) {
            ToastUtils.showToast(getActivity(), "密码长度在6-25之间!");
            return false;
        } else if (!(forget_password_first.getText().toString().trim()).equals(forget_password_second.getText().toString().trim())) {
            ToastUtils.showToast(getActivity(), getString(R.string.login_fspassword));
            return false;
        }

        return true;
    }

    /**
     * The local validation must pass before the network is even checked, so an offline user still
     * sees validation errors first.
     */
    private void forgetLogin() {
        if (toCheckMessage()) {
            if (NetWorkUtil.isNetworkAvailable(getActivity())) {
                doLogin();
            } else {
                ToastUtils.showToast(getActivity(), getString(R.string.common_no_network));
            }
        }

    }

    /**
     * Builds a new AsyncHttpClient for this request, unlike getMessageCode, which obtains one from
     * AsyncHttpCilentUtil. The progress indicator shown here is hidden on every path in both
     * callbacks.
     */
    private void doLogin() {
        showProgress();
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams requestParams = new RequestParams();
        requestParams.put("mobile", mobile);
        // Sends the untrimmed text of the first field, while the match check compared trimmed
        // values, so any surrounding spaces are part of what is posted.
        requestParams.put("newPassword", forget_password_first.getText().toString());

        client.post("http://app.carmover.example/user/updatepassword", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                hideProgress();
                // With no response body there is no message to show, so apart from hiding progress
                // the failure passes silently.
                if (content == null) {
                    return;
                }
                try {
                    // An error body is expected to be JSON with a message field; a non-JSON body
                    // or a missing field only prints the stack trace.
                    JSONObject json = new JSONObject(content);
                    ToastUtils.showToast(getActivity(), json.getString("message"));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    hideProgress();
                    JSONObject json = new JSONObject(content);
                    // ok is read with getString, which returns "true" for both a JSON boolean true
                    // and the string "true", so either form counts as success; a missing ok throws
                    // and lands in the catch.
                    if ("true".equals(json.getString("ok"))) {
                        // Navigation is posted to mHandler with what=1 instead of being done
                        // inside the callback.
                        mHandler.sendEmptyMessage(1);
                        ToastUtils.showToast(getActivity(), "修改成功!");
                    } else {
                        ToastUtils.showToast(getActivity(), json.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    hideProgress();
                }
            }
        });
    }

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that
     * constructs the fragment. Only what=1 does anything: it starts LoginActivity through
     * doActivity and then finishes the host activity.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    doActivity(LoginActivity.class);
                    getActivity().finish();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Each field highlights a fixed underline: the code input drives number_line, the first
        // password drives check_line, and the second password drives msg_code_line. The underline
        // switches to cff8c00 on focus and back to ccccccc on blur.
        switch (v.getId()) {
            case R.id.forget_login_message_input:
                if (hasFocus) {
                    number_line.setBackgroundResource(R.color.cff8c00);
                } else {
                    number_line.setBackgroundResource(R.color.ccccccc);
                }

                break;
            case R.id.forget_password_first:
                if (hasFocus) {
                    check_line.setBackgroundResource(R.color.cff8c00);
                } else {
                    check_line.setBackgroundResource(R.color.ccccccc);
                }

                break;
            case R.id.forget_password_second:
                if (hasFocus) {
                    msg_code_line.setBackgroundResource(R.color.cff8c00);
                } else {
                    msg_code_line.setBackgroundResource(R.color.ccccccc);
                }
                break;

        }
    }


    /**
     * Non-static inner class, because its callbacks update this fragment's send button and read
     * its resources.
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {// millisUntilFinished 是剩余时间
            forget_login_send_message.setEnabled(false);// 设置防止多次点击
            // Shows whole seconds left using integer division; for example 59 500 ms remaining
            // shows 59.
            forget_login_send_message.setText(String.format(getResources().getString(R.string.get_msg_code_again_time), (millisUntilFinished / 1000)));
            forget_login_send_message.setBackgroundResource(R.drawable.grey_bg_with_corner);
        }

        @Override
        public void onFinish() {
            // Restores the enabled state, text and background that onTick replaced, so the user
            // can request a new code.
            forget_login_send_message.setEnabled(true);
            forget_login_send_message.setText(R.string.get_msg_code_again);
            forget_login_send_message.setBackgroundResource(R.drawable.yellow_btn_border);
        }

    }


    /**
     * The timer starts before the request is sent and is not cancelled on failure, so the button
     * stays locked for the full minute whatever the reply.
     */
    private void getMessageCode() {
        timer.start();
        AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getActivity());
        RequestParams params = new RequestParams();
        params.put("mobile", mobile);
        params.put("code", codeStr);
        params.put("key", codeKey);

        client.post("http://app.carmover.example/common/validcode", params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                ToastUtils.showToast(getActivity(), "系统异常");
            }

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject json = new JSONObject(content);
                    if ("true".equals(json.getString("ok"))) {
                        // Keeps the code from res so that later comparisons are made against it on
                        // the device.
                        messageCode = json.getString("res");

                    } else {
                        ToastUtils.showToast(getActivity(), json.getString("message"));
                        // Only a non-empty returnCode equal to this constant calls onBAction. If
                        // returnCode is absent, getString throws into the catch after the message
                        // toast has already been shown.
                        if (!Util.isEmpty(json.getString("returnCode"))) {
                            if ("F001110013".equals(json.getString("returnCode"))) {
                                iForgetSecondClickListener.onBAction();
                            }
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Gives feedback only when the text is exactly 4 characters long: a mismatch with messageCode
     * shows a toast and a match does nothing. Other lengths are only logged.
     */
    private TextWatcher checkCodeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            Log.d(TAG, "beforeTextChanged" + "count=" + count + "start=" + start + "after=" + after);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Log.d(TAG, "onTextChanged" + "count=" + count + "start=" + start + "before=" + before);
            if (s.length() == 4 && s.toString().equals(messageCode)) {
            } else {
                if (s.length() == 4) {
                    ToastUtils.showToast(getActivity(), "您输入的验证码不正确");
                }

            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            Log.d(TAG, "afterTextChanged" + "length=" + s.length());
        }
    };


    /**
     * Cancelling here stops onTick and onFinish from running against views of a destroyed
     * fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }


    public void setiForgetSecondClickListener(IForgetSecondClickListener iForgetSecondClickListener) {
        this.iForgetSecondClickListener = iForgetSecondClickListener;
    }

    interface IForgetSecondClickListener {
        void onBAction();
    }

    /**
     * Returning false leaves the back press to the host.
     */
    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * onTextChanged keeps the full new text in temp, and afterTextChanged cuts it to 25
     * characters. The setText call re-enters this watcher, but the text is then exactly 25
     * characters, so nothing changes again. For example, pasting 30 characters leaves the first 25
     * with the cursor at the end.
     */
    private TextWatcher mInputTextWatcherF = new TextWatcher() {

        private String temp;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            temp = s.toString();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!TextUtils.isEmpty(temp)) {
                String str = getLimitSubstring(temp, 25);
                if (!TextUtils.isEmpty(str) && !str.equals(temp)) {
                    ToastUtils.showToast(getActivity(), "密码不能超过25位!");
                    forget_password_first.setText(str);
                    forget_password_first.setSelection(str.length());
                }
            }
        }
    };

    /**
     * Same 25-character limit as mInputTextWatcherF, applied to the second password field.
     */
    private TextWatcher mInputTextWatcherS = new TextWatcher() {

        private String temp;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            temp = s.toString();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!TextUtils.isEmpty(temp)) {
                String str = getLimitSubstring(temp, 25);
                if (!TextUtils.isEmpty(str) && !str.equals(temp)) {
                    ToastUtils.showToast(getActivity(), "密码不能超过25位!");
                    forget_password_second.setText(str);
                    forget_password_second.setSelection(str.length());
                }
            }

        }
    };

    /**
     * Counts one per char and returns the first num characters. For a 30-character input with num
     * 25, the loop breaks at i=25 and returns substring(0, 25); an input of num characters or
     * fewer comes back unchanged.
     */
    private String getLimitSubstring(String inputStr, int num) {
        int orignLen = inputStr.length();
        int resultLen = 0;
        for (int i = 0; i < orignLen; i++) {
            resultLen++;
            if (resultLen > num) {
                inputStr = inputStr.substring(0, i);
                break;
            }
        }
        return inputStr;
    }
}
