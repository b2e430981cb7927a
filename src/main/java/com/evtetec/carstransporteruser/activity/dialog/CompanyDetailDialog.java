/*
 * Shows a full-screen dialog with the details of the company whose id it was given. onCreate
 * inflates the layout and binds the views in initView. It then posts the company id to the company
 * query endpoint. A successful reply is parsed with Gson into data, and message 1 to mHandler
 * copies its fields into the text views. Empty fields keep the layout's text, except the insurer
 * and auto pass values, which get a dash placeholder. The close image dismisses the dialog.
 */
package com.evtetec.carstransporteruser.activity.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.entity.CompanyEntity;
import com.evtetec.carstransporteruser.utils.AsyncHttpCilentUtil;
import com.evtetec.carstransporteruser.utils.Util;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class CompanyDetailDialog extends Dialog implements View.OnClickListener{
    private ImageView imgClose;
    private TextView tvCity;
    private TextView tvName;
    private TextView tvSafe;
    private TextView tvPhone;
    private TextView tvStatus;
    private TextView tvLinces;
    private TextView tvDesc;

    /**
     * Kept for the request URL, the HTTP client lookup and the failure toast.
     */
    private Context context;
    private String companyId;
    /**
     * Null until a successful reply is parsed; mHandler reads it only after that, because message
     * 1 is sent just after the assignment.
     */
    private CompanyEntity data;

   /**
    * A Handler built with no Looper argument binds to the Looper of the thread that creates the
    * dialog, so dispatchMessage runs there and sets the text views on that thread.
    */
   private Handler mHandler = new Handler(){
       @Override
       public void dispatchMessage(Message msg) {
           switch (msg.what){
               case 1:
                   if(!Util.isEmpty(data.getName())){
                       tvName.setText(data.getName());
                   }
                   if(!Util.isEmpty(data.getCity())){
                       tvCity.setText(data.getCity());
                   }
                   if (!Util.isEmpty(data.getInsuranceCompany())){
                       tvSafe.setText(data.getInsuranceCompany());
                   }else{
                       tvSafe.setText("- -");
                   }

                   // The telephone number is preferred and the mobile number is used only when the
                   // telephone is empty; with both empty the view keeps its layout text.
                   if(!Util.isEmpty(data.getBtelephone())){
                       tvPhone.setText(data.getBtelephone());
                   }else if (!Util.isEmpty(data.getBmobile())){
                       tvPhone.setText(data.getBmobile());
                   }

                   if (!Util.isEmpty(data.getBusinessLiceneceCode())){
                       tvStatus.setText(data.getBusinessLiceneceCode());
                   }

                   if(!Util.isEmpty(data.getDesc())){
                       tvDesc.setText(data.getDesc());
                   }

                   if (!Util.isEmpty(data.getAutopass())){
                       tvLinces.setText(data.getAutopass());
                   }else {
                       tvLinces.setText("--");
                   }
                   break;
           }
       }
   };


    public CompanyDetailDialog(Context context, String companyId) {
        super(context, R.style.FullScreenDialog);
        this.context = context;
        this.companyId = companyId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because findViewById searches it. initView must
        // run before the request so the views exist when message 1 arrives.
        setContentView(R.layout.dialog_company);

        initView();

        getCompanyDetail();
    }

    private void getCompanyDetail() {
        AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(context.getApplicationContext());
        RequestParams params = new RequestParams();
        params.put("companyId",companyId);

        client.post(context.getString(R.string.base_url) + "/company/querycompanybyid",params, new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject json = new JSONObject(content);
                    // The field's string form is compared, so ok as the boolean true or as the
                    // text "true" both pass; any other value leaves the views unchanged and sends
                    // no message.
                    if("true".equals(json.getString("ok"))){
                        Type type =new TypeToken<CompanyEntity>(){}.getType();
                        data = new Gson().fromJson(json.getString("res"), type);
                        mHandler.sendEmptyMessage(1);
                    }

                } catch (JSONException e) {}
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // A transport failure only shows a short toast; the fields keep whatever they
                // showed before.
                Toast.makeText(context,"请求失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initView() {
        imgClose = (ImageView) findViewById(R.id.imgClose);
        imgClose.setOnClickListener(this);

        tvCity = (TextView) findViewById(R.id.tvCity);
        tvName = (TextView) findViewById(R.id.tvName);
        tvSafe = (TextView) findViewById(R.id.tvSafe);
        tvPhone = (TextView) findViewById(R.id.tvPhone);
        tvStatus = (TextView) findViewById(R.id.tvStatus);
        tvLinces = (TextView) findViewById(R.id.tvLinces);
        tvDesc = (TextView) findViewById(R.id.tvDesc);
    }

    @Override
    public void onClick(View v) {
        // Only the close image registers this listener, in initView.
        switch (v.getId()){
            case R.id.imgClose:
                dismiss();
                break;

        }

    }
}
