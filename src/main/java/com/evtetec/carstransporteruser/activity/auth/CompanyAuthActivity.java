/*
 * Shows the company authentication screen: onCreate inflates its layout, and initTitleBar, which
 * AbsActivity invokes with its title bar, applies mode 7, the shared authentication title, a left
 * arrow image and the cff8c00 color. The back and go actions only defer to AbsActivity.
 */
package com.evtetec.carstransporteruser.activity.auth;

import android.os.Bundle;

import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.application.AbsActivity;
import com.evtetec.carstransporteruser.widget.TitleBar;

public class CompanyAuthActivity extends AbsActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_auth_company);
	}

	@Override
	public void onBackAction() {
		super.onBackAction();
	}

	@Override
	public void onGoAction() {
		super.onGoAction();
	}

	/**
	 * Calling super first lets the settings below override any values the base class set on the
	 * same bar.
	 */
	@Override
	public void initTitleBar(TitleBar mTitleBar) {
		super.initTitleBar(mTitleBar);
		mTitleBar.setMode(7);
		mTitleBar.setTitleName(getResources().getString(R.string.usercenter_authentication));
		mTitleBar.setLeftActionImage(R.drawable.com_ic_left_arrow);
		mTitleBar.setBackgroundColor(getResources().getColor(R.color.cff8c00));
	}
}
