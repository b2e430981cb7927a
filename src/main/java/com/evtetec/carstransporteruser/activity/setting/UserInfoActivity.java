/*
 * Shows the user info layout under a title bar set to the userinfo title, the cff8c00 background
 * colour and a left-arrow image, adding nothing else to its base activity.
 */
package com.evtetec.carstransporteruser.activity.setting;

import android.os.Bundle;

import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.application.AbsActivity;
import com.evtetec.carstransporteruser.widget.TitleBar;

public class UserInfoActivity extends AbsActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo);
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setTitleName(getString(R.string.userinfo));
        titleBar.setBackgroundColor(getResources().getColor(R.color.cff8c00));
        titleBar.setLeftActionImage(R.drawable.com_ic_left_arrow);
    }
}
