/*
 * Shows the about screen. The introduction is built from two string resources joined by a small
 * superscript "TM" mark, and the app version is shown below it prefixed with "V". The title bar
 * uses the about string, a left arrow and a dark background, and back just finishes the activity.
 */
package com.evtetec.carstransporteruser.activity.about;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.SuperscriptSpan;
import android.widget.TextView;

import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.application.AbsFragmentActivity;
import com.evtetec.carstransporteruser.application.inject.AppUtils;
import com.evtetec.carstransporteruser.widget.TitleBar;

/**
 * 关于界面
 */
public class AboutActivity extends AbsFragmentActivity {
	private TextView introduceText;
	private TextView version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		introduceText = (TextView) findViewById(R.id.introduceText);
		version  = (TextView) findViewById(R.id.version_code);
		// initData relies on both text views having been found above.
		initData();
	}
	
	public void initTitleBar(TitleBar titleBar) {
		super.initTitleBar(titleBar);
		titleBar.setMode(7);
		titleBar.setTitleName(getString(R.string.about));
		titleBar.setLeftActionImage(R.drawable.com_ic_left_arrow);
		titleBar.setBackgroundColor(getResources().getColor(R.color.cf001626));
	};
	

	public void onBackAction() {
		super.onBackAction();
		finish();
	}

	private void initData() {
		introduceText = (TextView) findViewById(R.id.introduceText);
		// Both spans cover indexes 0 to 2, the whole "TM", and EXCLUSIVE_EXCLUSIVE keeps them from
		// growing to text typed at either edge.
		final SpannableString spanString = new SpannableString("TM");
		spanString.setSpan(new SuperscriptSpan(), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// AbsoluteSizeSpan(20) with no dip flag means 20 pixels.
		spanString.setSpan(new AbsoluteSizeSpan(20), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Text order matters: the first string, then the styled mark, then the second string.
		// append keeps the spans of the SpannableString.
		introduceText.setText(getString(R.string.about_us_info));
		introduceText.append(spanString);
		introduceText.append(getString(R.string.about_us_info2));
		// The version comes from AppUtils.getClientVersion. A result of "1.2" would display as
		// "V1.2".
		version.setText("V"+ AppUtils.getClientVersion(this));
	}
}
