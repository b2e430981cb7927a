/*
 * Both actions dismiss the dialog; recharge first starts MyWalletActivity from the owning
 * activity.
 */
package com.evtetec.carstransporteruser.activity.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.activity.wallet.MyWalletActivity;

/**
 * 余额不足提示框：去钱包充值，或关闭。
 */
public class RechargeDialog extends Dialog implements View.OnClickListener {
    private Activity activity;

    public RechargeDialog(Activity activity) {
        super(activity, R.style.MainDialog);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_recharge);
        // Stretches the window to full width, with the height fitting its content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        findViewById(R.id.tvRecharge).setOnClickListener(this);
        findViewById(R.id.tvCancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any other id, that is tvCancel, only dismisses.
        if (v.getId() == R.id.tvRecharge) {
            activity.startActivity(new Intent(activity, MyWalletActivity.class));
        }
        dismiss();
    }
}
