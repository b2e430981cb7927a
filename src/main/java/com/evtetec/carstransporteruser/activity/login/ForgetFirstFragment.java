/*
 * Runs the first step of a password reset: it fetches an image captcha from the server, checks the
 * entered mobile number and captcha on the device, and then asks the server to check the same
 * values. getCode stores the captcha text and key in this fragment's fields and hands the captcha
 * to the shared Code object. It then posts message 0 to mHandler, which displays the image. The
 * text watcher turns the next button on or off as the captcha is typed. onClick runs the local
 * checks and calls regvalicode, whose reply goes through mHandler either to the registered
 * listener (message 1) or to a captcha refresh (message 2).
 */
package com.evtetec.carstransporteruser.activity.login;

import android.os.Bundle;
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
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.application.BackHandledFragment;
import com.evtetec.carstransporteruser.entity.GetCode;
import com.evtetec.carstransporteruser.utils.AsyncHttpCilentUtil;
import com.evtetec.carstransporteruser.utils.Code;
import com.evtetec.carstransporteruser.utils.ToastUtils;
import com.evtetec.carstransporteruser.utils.Util;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the captcha image and the next button, and as the focus listener
 * for both input fields.
 */
public class ForgetFirstFragment extends BackHandledFragment implements View.OnClickListener,View.OnFocusChangeListener{
    private static final String TAG = "ForgetFirstFragment";

    private View ContentView;
    private EditText forget_login_username_input;
    private EditText forget_login_imagecode_input;
    private ImageView forget_login_imagecode;
    private Button forget_login_btn;
    private IForgetFirstClickListener iForgetFirstClickListener;
    /**
     * Holds null until the first getCode reply succeeds, so any comparison against it fails until
     * then.
     */
    private String codeStr;//获取的图形验证码
    /**
     * The server key that goes with codeStr; it is sent back with the entered code so the server
     * can match the two.
     */
    private String codeKey;
    private GetCode mCode;
    /**
     * Shared holder for the current captcha; the handler later reads the bitmap back from the same
     * instance.
     */
    private Code coded=Code.getInstance();
    private TextView number_line,check_line;
    /**
     * Set only when next is clicked, then reused by message 1 so the listener receives the number
     * that was checked.
     */
    private String mobile="";

    /**
     * Kept in step with the button's enabled state by the text watcher and by message 2.
     */
    public boolean codeCorrect=false;//图像验证码是否正确

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ContentView=inflater.inflate(R.layout.activity_forget_password,container,false);
        forget_login_username_input=(EditText)ContentView.findViewById(R.id.forget_login_username_input);
        forget_login_imagecode_input=(EditText) ContentView.findViewById(R.id.forget_login_imagecode_input);
        forget_login_imagecode=(ImageView)ContentView.findViewById(R.id.forget_login_imagecode);
        forget_login_btn=(Button)ContentView.findViewById(R.id.forget_login_btn);
        number_line=(TextView)ContentView.findViewById(R.id.number_line);
        check_line=(TextView)ContentView.findViewById(R.id.check_line);

        return ContentView;
    }
    @Override
    public void onActivityCreated( @Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Listeners are attached before the first captcha request, so the image can be tapped to
        // refresh even while that request is pending.
        setListener();
        getCode();
    }

    private void setListener(){
        forget_login_btn.setOnClickListener(this);
        forget_login_username_input.setOnFocusChangeListener(this);
        forget_login_imagecode_input.setOnFocusChangeListener(this);
        forget_login_imagecode.setOnClickListener(this);
        forget_login_imagecode_input.addTextChangedListener(watcher);
    }

    @Override
    public void onClick(View v){
        switch (v.getId()){
            // Tapping the image replaces codeStr and codeKey with a new pair, so an entry typed
            // for the old image no longer matches.
            case R.id.forget_login_imagecode://获取图形验证码
                getCode();
                break;
            case R.id.forget_login_btn://下一步
                // With no listener registered, the next button does nothing and no input is
                // checked.
                if(iForgetFirstClickListener!=null){
                    mobile=forget_login_username_input.getText().toString().trim();
                    if (TextUtils.isEmpty(mobile)) {
                        ToastUtils.showToast(getActivity(), getString(R.string.login_mobil_empty));
                        return;
                    }

                    if (!Util.checkMobile(mobile)) {
                        ToastUtils.showToast(getActivity(), getString(R.string.login_mobile_error));
                        return;
                    }
                    if (TextUtils.isEmpty(forget_login_imagecode_input.getText().toString())) {
                        ToastUtils.showToast(getActivity(), getString(R.string.login_imagecode_empty));
                        return;
                    }
                    // The match is exact and case-sensitive against the stored text, with no
                    // trimming; while codeStr is still null this check always fails.
                    if (!forget_login_imagecode_input.getText().toString().equals(codeStr)) {
                        ToastUtils.showToast(getActivity(), getString(R.string.login_imagecode_error));
                        return;
                    }

                    // The local checks run in order (mobile empty, mobile format, captcha empty,
                    // captcha mismatch), and only the first failure is reported.
                    regvalicode(mobile);
                }
                break;
        }
    }


    //图形验证码通过后，向服务器校验手机号和验证码
    private void regvalicode(String mobileStr){
        AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getActivity());
        RequestParams requestParams=new RequestParams();
        // The key, the typed code and the mobile are sent together, so the server checks them as
        // one set.
        requestParams.put("key", codeKey);
        requestParams.put("code",forget_login_imagecode_input.getText().toString());
        requestParams.put("mobile", mobileStr);
        client.post("http://app.transport-service.example/user/valicode", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject json=new JSONObject(content);
                    // A reply without an "ok" field throws JSONException, which is only printed,
                    // so no message is sent and the button stays as it was.
                    if("true".equals(json.getString("ok"))){
                        mHandler.sendEmptyMessage(1);
                    }else{
                        // Rejection refreshes the captcha through message 2 before showing the
                        // server's message.
                        mHandler.sendEmptyMessage(2);
                        ToastUtils.showToast(getActivity(), json.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // Network failure is handled like a rejection: a new captcha is loaded and the
                // button is turned off.
                mHandler.sendEmptyMessage(2);
            }
        });
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()){
            case R.id.forget_login_username_input:
                if (hasFocus) {
                    // The underline under the focused field changes colour, and it switches back
                    // when focus leaves.
                    number_line.setBackgroundResource(R.color.cff8c00);
                } else {
                    number_line.setBackgroundResource(R.color.ccccccc);
                }
                break;
            case R.id.forget_login_imagecode_input:
                if (hasFocus) {
                    check_line.setBackgroundResource(R.color.cff8c00);
                } else {
                    check_line.setBackgroundResource(R.color.ccccccc);
                }
                break;
        }
    }

    public void setiForgetFirstClickListener(IForgetFirstClickListener iForgetFirstClickListener){
        this.iForgetFirstClickListener=iForgetFirstClickListener;
    }
    /**
     * Receives the checked mobile, the entered captcha text and its key once the server accepts
     * them.
     */
    interface IForgetFirstClickListener{
        void onNextAction(String mobile ,String code ,String key);
    }

    /**
     * UI changes made after network replies are posted here, so they run on the thread this
     * Handler is bound to rather than inside the callbacks.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    forget_login_imagecode.setImageBitmap(Code.getInstance().getBitmap());
                    break;
                case 1:
                    // The code text is read again when the message is handled, so it reflects the
                    // field's contents at that moment.
                    iForgetFirstClickListener.onNextAction(mobile,forget_login_imagecode_input.getText().toString(),codeKey);
                    break;
                case 2:
                    getCode();
                    codeCorrect=false;
                    forget_login_btn.setEnabled(false);
                    // The button stays grey and off until the watcher sees a match against the new
                    // captcha.
                    forget_login_btn.setBackgroundResource(R.drawable.grey_bg_with_corner);
                    break;
                default:
                    break;
            }
        }
    };

    private void getCode() {
        AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getActivity());
        client.post("http://app.transport-service.example/common/getcode", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject json=new JSONObject(content);
                    if("true".equals(json.getString("ok"))){
                        // The "res" value is read as a JSON string and parsed with Gson into
                        // GetCode.
                        Type type = new TypeToken<GetCode>() {
                        }.getType();
                        mCode=new Gson().fromJson(json.getString("res"),type);
                        codeStr=mCode.getCode();
                        coded.setmCode(mCode);
                        codeKey=mCode.getKey();
                        Log.d(TAG,"codeStr="+codeStr);
                        Log.d(TAG, "codeKey=" + codeKey);
                        // The image is shown through the handler only after codeStr, codeKey and
                        // the shared Code object are all updated.
                        mHandler.sendEmptyMessage(0);
                    }else{
                        ToastUtils.showToast(getActivity(), json.getString("message"));
                    }
                } catch (JSONException e) {
                }
            }
            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // A failure with no response body ends silently, with no message shown.
                if (content == null) {
                    return;
                }
                try {
                    JSONObject json=new JSONObject(content);
                    ToastUtils.showToast(getActivity(), json.getString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    //验证验证码输入框监听
    private TextWatcher watcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // The button is enabled only when exactly four characters match codeStr; for example,
            // with codeStr "AB12", typing "AB1" keeps it off with no toast, "AB13" keeps it off
            // and shows a toast, and "AB12" enables it.
            if(s.length()==4&&s.toString().equals(codeStr)){
                codeCorrect=true;
                forget_login_btn.setEnabled(true);
                forget_login_btn.setBackgroundResource(R.drawable.light_yellow_btn_border);
            }else {
                forget_login_btn.setEnabled(false);
                codeCorrect=false;
                forget_login_btn.setBackgroundResource(R.drawable.grey_bg_with_corner);
               // The error toast appears only once four characters are entered, not while the user
               // is still typing.
               if(s.length()==4){
                   ToastUtils.showToast(getActivity(),"您输入的验证码不正确");
               }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public boolean onBackPressed() {
        // Never handles the back press itself; false is the only result.
        return false;
    }
}
