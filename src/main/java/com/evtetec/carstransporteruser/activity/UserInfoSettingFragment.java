/*
 * An activity, despite its name, that shows the activity_message layout under a title bar reading
 * "个人信息" with a left arrow and a dark background. The back action simply finishes it, and
 * onGoAction only defers to the base class.
 */
package com.evtetec.carstransporteruser.activity;

import android.os.Bundle;

import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.application.AbsFragmentActivity;
import com.evtetec.carstransporteruser.widget.TitleBar;

public class UserInfoSettingFragment extends AbsFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
	}

	public void onBackAction() {
		super.onBackAction();
		finish();
	};
	
	public void onGoAction() {
		super.onGoAction();
	};
	
	public void initTitleBar(TitleBar titleBar) {
		super.initTitleBar(titleBar);
		titleBar.setMode(7);
		titleBar.setTitleName("个人信息");
		titleBar.setMode(7);
		titleBar.setLeftActionImage(R.drawable.com_ic_left_arrow);
		titleBar.setBackgroundColor(getResources().getColor(R.color.cf001626));
	};

}
