/*
 * Shows a fixed layout for a commission awaiting confirmation, under an orange title bar with a
 * back arrow, and loads no data of its own.
 */
package com.evtetec.carstransporteruser.activity.commission;

import android.os.Bundle;

import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.application.AbsActivity;
import com.evtetec.carstransporteruser.widget.TitleBar;

/** 待确认页面*/
public class CommissionConfirmDetailActivity extends AbsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commission_detail_confirm);
    }

    @Override
    public void onBackAction() {
        super.onBackAction();
    }

    @Override
    public void onGoAction() {
        super.onGoAction();
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setLeftActionImage(R.drawable.com_ic_left_arrow);
        titleBar.setTitleName(getResources().getString(R.string.commission_title));
        titleBar.setBackgroundColor(getResources().getColor(R.color.cff8c00));
    }

}
