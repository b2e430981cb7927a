/*
 * Shows a carrier number and a service number. Tapping either row places a direct call to that
 * number. Every click, cancel included, ends in dismiss.
 */
package com.evtetec.carstransporteruser.activity.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evtetec.carstransporteruser.R;

/**
 * 运单详情的拨号框：拨打承运商电话或客服电话。
 */
public class OrderCallDialog extends Dialog implements View.OnClickListener {
    private Activity activity;
    private String companyTel; // 承运商电话
    private String serviceTel; // 客服电话

    public OrderCallDialog(Activity activity, String companyTel, String serviceTel) {
        super(activity, R.style.MainDialog);
        this.activity = activity;
        this.companyTel = companyTel;
        this.serviceTel = serviceTel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_order_call);
        // Stretches the window to full width, with the height fitting its content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ((TextView) findViewById(R.id.tvCompanyTel)).setText(companyTel);
        ((TextView) findViewById(R.id.tvServiceTel)).setText(serviceTel);
        findViewById(R.id.llCompanyCall).setOnClickListener(this);
        findViewById(R.id.llServiceCall).setOnClickListener(this);
        findViewById(R.id.tvCancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // tvCancel has no case: it falls through to the dismiss below, as does any other id.
        switch (v.getId()) {
            case R.id.llCompanyCall:
                call(companyTel);
                break;
            case R.id.llServiceCall:
                call(serviceTel);
                break;
        }
        dismiss();
    }

    private void call(String tel) {
        // The number is used as given, so a null number becomes the text tel:null; ACTION_CALL
        // places the call directly.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
        activity.startActivity(intent);
    }
}
