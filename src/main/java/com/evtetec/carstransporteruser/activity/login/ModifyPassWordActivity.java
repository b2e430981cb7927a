/*
 * Lets a user change their login password with an old-password field, two new-password fields and
 * a submit button. onCreate decides from the saved login password whether the old-password field
 * is shown, and modifyPassWord reads that visibility to decide whether to check and send the old
 * password. Each field has its own TextWatcher that cuts input to 25 characters, and focus changes
 * recolour the underline below each field. A valid form is posted with the stored uid, and a reply
 * whose ok field is true shows a toast and closes the screen.
 */
package com.evtetec.carstransporteruser.activity.login;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.application.AbsActivity;
import com.evtetec.carstransporteruser.utils.AsyncHttpCilentUtil;
import com.evtetec.carstransporteruser.utils.ShareprefenceUtil;
import com.evtetec.carstransporteruser.utils.ToastUtils;
import com.evtetec.carstransporteruser.widget.TitleBar;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *修改密码界面
 */
public class ModifyPassWordActivity extends AbsActivity implements View.OnFocusChangeListener,View.OnClickListener{
    /**
     * Set to this activity in onCreate before anything else runs, then used for toasts and
     * preference reads, including inside the async callbacks.
     */
    private Context mContext;
    /** 原密码 */
    private EditText modify_password_old;
    /** 新密码(首次输入) */
    private EditText modify_password_first;
    /** 新密码(再次输入) */
    private EditText modify_password_second;
    /** 修改 */
    private Button modify_login_btn;
    /**
     * Underline below the old-password field; it is hidden and shown together with that field and
     * recoloured on focus.
     */
    private TextView number_line;
    /**
     * Underline below the first new-password field, recoloured in onFocusChange.
     */
    private TextView check_line;
    /**
     * Underline below the second new-password field, recoloured in onFocusChange.
     */
    private TextView msg_code_line;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);
        mContext = this;
        findViews();
        // An empty saved login password hides the old-password field and its underline. Because
        // modifyPassWord checks this visibility, the choice here is the only thing that decides
        // whether oldPassword is validated and sent.
        if(TextUtils.isEmpty(ShareprefenceUtil.getLoginPassword(mContext))){
            number_line.setVisibility(View.GONE);
            modify_password_old.setVisibility(View.GONE);
        }else{
            number_line.setVisibility(View.VISIBLE);
            modify_password_old.setVisibility(View.VISIBLE);
        }
        // Must run after findViews, since it attaches listeners to the views that findViews looks
        // up.
        setListener();

    }

    private void findViews() {
        modify_password_old = (EditText) findViewById(R.id.modify_password_old);
        modify_password_first = (EditText) findViewById(R.id.modify_password_first);
        modify_password_second = (EditText) findViewById(R.id.modify_password_second);
        number_line = (TextView) findViewById(R.id.number_line);
        check_line = (TextView) findViewById(R.id.check_line);
        msg_code_line = (TextView) findViewById(R.id.msg_code_line);
        modify_login_btn = (Button) findViewById(R.id.modify_login_btn);
    }
    private void setListener() {
        modify_login_btn.setOnClickListener(this);
        modify_password_old.setOnFocusChangeListener(this);
        modify_password_first.setOnFocusChangeListener(this);
        modify_password_second.setOnFocusChangeListener(this);
        // Each field gets its own watcher because each watcher writes the cut text back into its
        // own EditText.
        modify_password_old.addTextChangedListener(mInputTextWatcher);
        modify_password_first.addTextChangedListener(mInputTextWatcherF);
        modify_password_second.addTextChangedListener(mInputTextWatcherS);

    }

    @Override
    public void onGoAction() {
        super.onGoAction();
        // The go action closes the screen without saving anything.
        finish();
    }

    @Override
    public void onBackAction() {
        super.onBackAction();
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setMode(7);
        titleBar.setTitleName(getResources().getString(R.string.modify_password));
        titleBar.setLeftActionImage(R.drawable.com_ic_left_arrow);
        titleBar.setBackgroundColor(getResources().getColor(R.color.cf001626));
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.modify_login_btn:
                modifyPassWord();
                break;
            default:
                break;
        }
    }

    /**
     * 修改密码
     */
    private void modifyPassWord(){
        // Input is not trimmed, so spaces count toward the 6 to 25 length rule and are sent as
        // typed.
        String oldPassWord = modify_password_old.getText().toString();
        String firstPassWord = modify_password_first.getText().toString();
        String secondPassWord = modify_password_second.getText().toString();
        /** 判断是否需要输入原密码 */
        if(modify_password_old.getVisibility() == View.VISIBLE){
            if(TextUtils.isEmpty(oldPassWord)){
                ToastUtils.showToast(mContext,"原密码不能为空!");
                return;
            }else if(oldPassWord.length() < 6 || oldPassWord.length() > 25){
                ToastUtils.showToast(mContext,"密码长度在6-25之间!");
                return;
            }
        }
        // Checks run in order: old password, first entry, second entry, then equality. The first
        // failure shows one toast and nothing is sent.
        if(TextUtils.isEmpty(firstPassWord)){
            ToastUtils.showToast(mContext,"第一次密码不能为空!");
        }else if(firstPassWord.length() < 6 || firstPassWord.length() > 25){
            ToastUtils.showToast(mContext,"密码长度在6-25之间!");
        }else{
            if(TextUtils.isEmpty(secondPassWord)){
                ToastUtils.showToast(mContext,"第二次密码不能为空!");
            }else if(secondPassWord.length() < 6 || secondPassWord.length() > 25){
                ToastUtils.showToast(mContext,"密码长度在6-25之间!");
            }else{
                // String.equals is exact and case-sensitive, so "Abc123" and "abc123" count as
                // different.
                if(!firstPassWord.equals(secondPassWord)){
                    ToastUtils.showToast(mContext,"两次密码不相同!");
                }else{
                    AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
                    RequestParams params = new RequestParams();
                    // The uid comes from preferences and is sent with every request, with or
                    // without oldPassword.
                    params.put("uid",ShareprefenceUtil.getLoginUID(mContext));
                    if(modify_password_old.getVisibility() == View.VISIBLE){
                        params.put("oldPassword",modify_password_old.getText().toString());
                    }
                    params.put("newPassword",modify_password_first.getText().toString());
                    client.post("http://app.carshipping.example/user/updatepassword", params, new AsyncHttpResponseHandler(){
                        @Override
                        public void onSuccess(String content) {
                            super.onSuccess(content);
                            try {
                                JSONObject json = new JSONObject(content);
                                // getString turns the ok value into a string, so only a value that
                                // reads "true" counts as success. Any other value falls through to
                                // the server's message.
                                if ("true".equals(json.getString("ok"))) {
                                    ToastUtils.showToast(mContext, "修改成功!");
                                    // The activity closes only after the server confirms; on any
                                    // other result the user stays on the form.
                                    ModifyPassWordActivity.this.finish();
                                } else {
                                    // If the reply has no message field, getString throws and the
                                    // catch below shows the exception text instead.
                                    ToastUtils.showToast(mContext, json.getString("message"));
                                }
                            } catch (JSONException e) {
                                ToastUtils.showToast(mContext, e.toString());
                            }
                        }

                        @Override
                        public void onFailure(Throwable error, String content) {
                            super.onFailure(error, content);
                            // Transport or HTTP failures all show the same generic toast, whatever
                            // the response body says.
                            ToastUtils.showToast(mContext, "请求失败!");
                        }
                    });
                }
            }
        }
    }
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Each field's underline turns orange while that field has focus and grey when it loses
        // focus.
        switch (v.getId()) {
            case R.id.modify_password_old:
                if(hasFocus){
                    number_line.setBackgroundResource(R.color.cff8c00);
                }else{
                    number_line.setBackgroundResource(R.color.ccccccc);
                }
                break;
            case R.id.modify_password_first:
                if(hasFocus){
                    check_line.setBackgroundResource(R.color.cff8c00);
                }else{
                    check_line.setBackgroundResource(R.color.ccccccc);
                }
                break;
            case R.id.modify_password_second:
                if(hasFocus){
                    msg_code_line.setBackgroundResource(R.color.cff8c00);
                }else{
                    msg_code_line.setBackgroundResource(R.color.ccccccc);
                }
                break;
            default:
                break;
        }
    }
    /**
     * Cuts the old-password field to 25 characters.
     */
    private TextWatcher mInputTextWatcher = new TextWatcher() {
        private String temp;
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Stores the full text after each edit so that afterTextChanged can compare it with
            // the cut version.
            temp = s.toString();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // For example, pasting 30 characters keeps the first 25, shows a toast and puts the
            // cursor at the end. setText runs this watcher again, but 25 characters come back
            // unchanged, so it does not loop.
            if(!TextUtils.isEmpty(temp)){
                String str = getLimitSubstring(temp, 25);
                if(!TextUtils.isEmpty(str) && !str.equals(temp)){
                    ToastUtils.showToast(mContext,"密码不能超过25位!");
                    modify_password_old.setText(str);
                    modify_password_old.setSelection(str.length());
                }
            }
        }

    };
    /**
     * Same 25-character limit for the first new-password field.
     */
    private TextWatcher mInputTextWatcherF = new TextWatcher() {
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
            if(!TextUtils.isEmpty(temp)){
                String str = getLimitSubstring(temp, 25);
                if(!TextUtils.isEmpty(str) && !str.equals(temp)){
                    ToastUtils.showToast(mContext,"密码不能超过25位!");
                    modify_password_first.setText(str);
                    modify_password_first.setSelection(str.length());
                }
            }
        }

    };
    /**
     * Same 25-character limit for the second new-password field.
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
            if(!TextUtils.isEmpty(temp)){
                String str = getLimitSubstring(temp, 25);
                if(!TextUtils.isEmpty(str) && !str.equals(temp)){
                    ToastUtils.showToast(mContext,"密码不能超过25位!");
                    modify_password_second.setText(str);
                    modify_password_second.setSelection(str.length());
                }
            }
        }

    };
    /**
     * Returns the first n characters of s, or s itself if it is no longer than n. Each character
     * counts as 1, so with n = 25 a 27-character string reaches len 26 at i = 25 and returns
     * substring(0, 25). A string of exactly 25 characters is returned unchanged.
     */
    private String getLimitSubstring(String s, int n) {
        int len = 0;
        String ret = s;
        int total = s.length();
        for (int i = 0; i < total; i++) {
            if (++len > n) {
                ret = s.substring(0, i);
                break;
            }
        }
        return ret;
    }
}
