/*
 * Confirmation dialog that shows a phone number. Confirm starts a call to it through the owning
 * activity and then closes; cancel only closes. The number comes from the constructor, and both
 * onCreate and onClick read it.
 */
package com.evtetec.carstransporteruser.activity.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evtetec.carstransporteruser.R;

/**
 * 拨打电话确认框
 */
public class CallDialog extends Dialog implements View.OnClickListener {
    private Activity activity;
    private String phone;

    public CallDialog(Activity activity, String phone) {
        super(activity, R.style.MainDialog);
        this.activity = activity;
        this.phone = phone;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_call);
        TextView tvPhone = (TextView) findViewById(R.id.call_phone);
        tvPhone.setText(phone);
        Button btnCancel = (Button) findViewById(R.id.call_cancel);
        Button btnCall = (Button) findViewById(R.id.call_ok);
        btnCancel.setOnClickListener(this);
        btnCall.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.call_ok:
                // ACTION_CALL places the call directly instead of opening the dialer; the number
                // is appended to tel: as given.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                activity.startActivity(intent);
                dismiss();
                break;
            case R.id.call_cancel:
                dismiss();
                break;
            default:
                break;
        }
    }
}
