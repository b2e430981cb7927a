/*
 * Runs the first registration step, where the user enters a mobile number and the image captcha
 * shown, and both are checked before the next step starts. getCode fetches a captcha from the
 * server, keeps its text and key in codeStr and codeKey, gives the parsed object to the Code
 * singleton, and posts message 0 so mHandler shows the bitmap. A TextWatcher enables the button
 * only while the typed captcha has four characters and equals codeStr. On click the inputs are
 * checked again locally, then regvalicode sends key, code and mobile to the server. Its reply
 * posts message 1 to pass the data to the registered listener, or message 2 to load a fresh
 * captcha and disable the button.
 */
package com.evtetec.carstransporteruser.activity.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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
import com.evtetec.carstransporteruser.utils.NetWorkUtil;
import com.evtetec.carstransporteruser.utils.ToastUtils;
import com.evtetec.carstransporteruser.utils.Util;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验证资料，下一步
 */
public class RegisterFirstFragment extends BackHandledFragment implements View.OnClickListener,View.OnFocusChangeListener {
    private static final String TAG = "RegisterFirstFragment";
    private View contentView;
    private EditText register_login_username_input;
    private EditText register_login_imagecode_input;
    private Button register_login_btn;
    private ImageView register_login_imagecode;
    private IRegisterFirstClickListener iRegisterFirstClickListener;
    private TextView number_line;
    private TextView check_line;
    /**
     * Set true by the watcher only when the typed code matches codeStr, and reset to false by the
     * watcher and by handler message 2.
     */
    public boolean codeCorrect=false;
    private GetCode mCode;
    /**
     * getCode stores the parsed captcha in this singleton, and handler case 0 reads the bitmap
     * from Code.getInstance().
     */
    private Code coded=Code.getInstance();
    /**
     * Key of the current captcha, sent back with the typed code so the server can pair them; each
     * successful getCode replaces it.
     */
    private String codeKey;
    /**
     * Text of the current captcha, null until the first getCode succeeds; String.equals(null) is
     * false, so every local comparison fails until then.
     */
    private String codeStr;
    /**
     * Trimmed number saved on click and read again by handler case 1, so it holds the value that
     * regvalicode sent.
     */
    private String mobile;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The views found here are used by setListener, onFocusChange, the watcher and the
        // handler, so this must run before onActivityCreated.
        contentView = inflater.inflate(R.layout.activity_register_login, container, false);
        register_login_username_input = (EditText) contentView.findViewById(R.id.register_login_username_input);
        register_login_imagecode_input = (EditText) contentView.findViewById(R.id.register_login_imagecode_input);
        register_login_imagecode = (ImageView) contentView.findViewById(R.id.register_login_imagecode);
        register_login_btn = (Button) contentView.findViewById(R.id.register_login_btn);
        number_line = (TextView) contentView.findViewById(R.id.number_line);
        check_line = (TextView) contentView.findViewById(R.id.check_line);
        return contentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Listeners are attached before the captcha loads, so without a network the user still
        // sees the toast and can tap the image to try again.
        setListener();
        if(NetWorkUtil.isNetworkAvailable(getActivity())) {
            getCode();
        }else {
            ToastUtils.showToast(getActivity(),getString(R.string.common_no_network));
        }
    }

    private void setListener() {
        register_login_btn.setOnClickListener(this);
        register_login_username_input.setOnFocusChangeListener(this);
        register_login_imagecode_input.setOnFocusChangeListener(this);
        register_login_imagecode.setOnClickListener(this);
        register_login_imagecode_input.addTextChangedListener(watcher);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the captcha image requests a new one, with no network check here.
            case R.id.register_login_imagecode:
                getCode();
                break;
            case R.id.register_login_btn:
                // With no listener set, the click does nothing, because the next step could not be
                // started anyway.
                if (iRegisterFirstClickListener != null) {
                    // Checks run in order: empty number, format through Util.checkMobile, empty
                    // code, then a case-sensitive match with codeStr. The first failure shows one
                    // toast and returns. For example, typing "7a3K" when codeStr is "7a3k" fails
                    // only the last check.
                    mobile = register_login_username_input.getText().toString().trim();
                    if(TextUtils.isEmpty(mobile)) {
                        ToastUtils.showToast(getActivity(),getString(R.string.login_mobil_empty));
                        return;
                    }else if(!Util.checkMobile(mobile)) {
                        ToastUtils.showToast(getActivity(),getString(R.string.login_mobile_error));
                        return;
                    }else if(TextUtils.isEmpty(register_login_imagecode_input.getText().toString())){
                        ToastUtils.showToast(getActivity(),getString(R.string.login_imagecode_empty));
                        return;
                    }else if(!register_login_imagecode_input.getText().toString().equals(codeStr)){
                        ToastUtils.showToast(getActivity(),getString(R.string.login_imagecode_error));
                        return;
                    }
                    // The server check is asynchronous, and its result comes back through
                    // mHandler.
                    regvalicode(mobile);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public Fragment getActivityZ() {
        return this;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.register_login_username_input:
                if(hasFocus){
                    number_line.setBackgroundResource(R.color.cff8c00);
                }else{
                    number_line.setBackgroundResource(R.color.ccccccc);
                }
                break;
            case R.id.register_login_imagecode_input:
                if(hasFocus){
                    check_line.setBackgroundResource(R.color.cff8c00);
                }else{
                    check_line.setBackgroundResource(R.color.ccccccc);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Receives the number, the typed code and the captcha key once the server has accepted them.
     */
    interface IRegisterFirstClickListener {
        void onNextAction(String mobile,String codeStr,String codeKey);
    }

    public void setiRegisterFirstClickListener(IRegisterFirstClickListener iRegisterFirstClickListener) {
        this.iRegisterFirstClickListener = iRegisterFirstClickListener;
    }

    /**
     * 获取验证码
     */
    private void getCode(){
        // The request is posted with no parameters. A reply counts as good only when "ok" reads
        // "true", and then "res" holds the captcha object.
        AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getActivity());
        client.post("http://app.carshipping.example/common/getcode", new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject json = new JSONObject(content);
                    if("true".equals(json.getString("ok"))) {
                        Type mapType = new TypeToken<GetCode>(){}.getType();
                        Gson gson = new Gson();
                        // New text and key replace the old ones, so a code typed for an earlier
                        // image no longer matches.
                        mCode = gson.fromJson(json.getString("res"), mapType);
                        codeStr =mCode.getCode();
                        coded.setmCode(mCode);
                        codeKey=mCode.getKey();
                        Log.d(TAG, "codeStr="+codeStr);
                        Log.d(TAG, "codeKey="+codeKey);
                        // The image is updated through message 0 instead of being set here in the
                        // callback.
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
                // A failure with no body has no message to show, so it returns silently.
                if (content == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    ToastUtils.showToast(getActivity(), jsonObject.getString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * A Handler built with no Looper argument binds to the thread that creates the fragment.
     * Message 0 shows the bitmap, 1 hands off to the listener, and 2 resets after a rejection.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    register_login_imagecode.setImageBitmap(Code.getInstance().getBitmap());
                    break;
                case 1:
                    // Passes the captcha text as it reads when the message is handled, together
                    // with the key from the last getCode.
                    iRegisterFirstClickListener.onNextAction(mobile,register_login_imagecode_input.getText().toString(),codeKey);
                    break;
                case 2:
                    // Loads a new captcha and greys the button; it stays disabled until the
                    // watcher sees a four-character match with the new codeStr.
                    getCode();
                    codeCorrect=false;
                    register_login_btn.setEnabled(false);
                    register_login_btn.setBackgroundResource(R.drawable.grey_bg_with_corner);
                    break;
                default:
                    break;
            }
        }
    };
    private TextWatcher watcher= new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Runs on every edit. Only a length of exactly four triggers a comparison, so typing
            // "12" or a fifth character just disables the button. The fourth character either
            // enables it or shows the mismatch toast.
            if(s.length()==4) {
                if(s.toString().equals(codeStr)){
                    codeCorrect=true;
                    register_login_btn.setEnabled(true);
                    register_login_btn.setBackgroundResource(R.drawable.light_yellow_btn_border);
                }else{
                    register_login_btn.setEnabled(false);
                    codeCorrect=false;
                    register_login_btn.setBackgroundResource(R.drawable.grey_bg_with_corner);
                    ToastUtils.showToast(getActivity(),"您输入的验证码不正确");
                }
            }
            else {
                register_login_btn.setEnabled(false);
                codeCorrect=false;
                register_login_btn.setBackgroundResource(R.drawable.grey_bg_with_corner);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * 校验注册验证码
     * @param mobileStr 手机号
     */
    private void regvalicode(final String mobileStr){
        // Sends the captcha key, the raw typed code and the trimmed number, and the server decides
        // whether the pair is valid.
        AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getActivity());
        RequestParams requestParams=new RequestParams();
        requestParams.put("key",codeKey);
        requestParams.put("code",register_login_imagecode_input.getText().toString());
        requestParams.put("mobile",mobileStr);
        client.post("http://app.carshipping.example/user/regvalicode", requestParams ,new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject json = new JSONObject(content);
                    if("true".equals(json.getString("ok"))) {
                        // Accepted: message 1 hands the data to the listener on the handler's
                        // thread.
                        mHandler.sendEmptyMessage(1);
                    }else{
                        // Rejected: message 2 asks for a fresh captcha, and the server's message
                        // is shown.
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
                // Same handling as in getCode: no body means nothing to show, otherwise the
                // server's "message" field is shown as a toast.
                if (content == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    ToastUtils.showToast(getActivity(), jsonObject.getString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
