/*
 * Shows a shipment's tracking records by putting TransInfoAdapter over the list given at
 * construction. The only click handler is on the close image. It calls the optional listener's
 * refreshPriorityUI before dismissing, so the owning screen is told each time the dialog closes
 * that way. A back press dismisses without that callback.
 */
package com.evtetec.carstransporteruser.activity.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.activity.adapter.TransInfoAdapter;
import com.evtetec.carstransporteruser.entity.TransLog;

import java.util.ArrayList;

/**
 * 地图界面上弹出的物流跟踪记录列表
 */
public class LogisDialog extends Dialog implements View.OnClickListener {

    /**
     * 关闭弹框时通知界面刷新
     */
    public interface PriorityListener {
        void refreshPriorityUI();
    }

    private Activity activity;
    private ArrayList<TransLog> logs;
    private PriorityListener listener;

    public LogisDialog(Activity activity, ArrayList<TransLog> logs, PriorityListener listener) {
        super(activity, R.style.MainDialog);
        this.activity = activity;
        this.logs = logs;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_logis);
        ListView lvLogis = (ListView) findViewById(R.id.lvLogis);
        lvLogis.setAdapter(new TransInfoAdapter(activity, logs));
        ImageView imgClose = (ImageView) findViewById(R.id.imgClose);
        imgClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The listener may be null; the dialog then just closes.
        if (listener != null) {
            listener.refreshPriorityUI();
        }
        dismiss();
    }
}
