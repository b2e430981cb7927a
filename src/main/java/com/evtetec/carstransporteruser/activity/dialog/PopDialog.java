/*
 * The broadcast goes through LocalBroadcastManager, so only receivers inside this app get it. The
 * type extra is chosen by comparing the shown title, not by which list is showing now.
 */
package com.evtetec.carstransporteruser.activity.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.activity.MyOrderFragment;

/**
 * 订单/询价切换弹框：显示另一种列表，点击后用本地广播 MyOrderFragment.ACTION 通知切换
 * （type "0" 订单，"1" 询价）。
 */
public class PopDialog extends Dialog implements View.OnClickListener {
    private Activity activity;
    private String title;

    public PopDialog(Activity activity, String title) {
        super(activity, R.style.MainDialog);
        this.activity = activity;
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pop);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView tvPop = (TextView) findViewById(R.id.tvPop);
        tvPop.setText(title);
        tvPop.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(MyOrderFragment.ACTION);
        // Example: title 订单 gives type 0; 询价, any other text or a null title gives 1.
        intent.putExtra("type", "订单".equals(title) ? "0" : "1");
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
        dismiss();
    }
}
