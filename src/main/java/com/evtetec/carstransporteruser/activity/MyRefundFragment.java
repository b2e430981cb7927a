/*
 * Shows the refund-list screen, with a title bar that has a back arrow and whose back action
 * closes the activity.
 */
package com.evtetec.carstransporteruser.activity;

import android.os.Bundle;

import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.application.AbsFragmentActivity;
import com.evtetec.carstransporteruser.widget.TitleBar;

public class MyRefundFragment extends AbsFragmentActivity {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refund);
	}

	@Override
	public void onBackAction() {
		super.onBackAction();
		finish();
	}

	@Override
	public void onGoAction() {
		super.onGoAction();
	}
	@Override
	public void initTitleBar(TitleBar titleBar) {
		super.initTitleBar(titleBar);
		// Mode 7 is set both before and after the title name.
		titleBar.setMode(7);
		titleBar.setTitleName("我的退款单");

		titleBar.setMode(7);
		titleBar.setLeftActionImage(R.drawable.com_ic_left_arrow);
		titleBar.setBackgroundColor(getResources().getColor(R.color.cf001626));
	}

}
