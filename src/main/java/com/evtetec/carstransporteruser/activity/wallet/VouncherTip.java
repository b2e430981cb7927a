/*
 * Shows a fixed voucher-usage help screen from its layout, under a titled bar with a back arrow,
 * and closes when the back action fires.
 */
package com.evtetec.carstransporteruser.activity.wallet;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.application.AbsActivity;
import com.evtetec.carstransporteruser.entity.Advertisement;
import com.evtetec.carstransporteruser.widget.TitleBar;

import java.util.List;

public class VouncherTip extends AbsActivity implements View.OnClickListener{
	private Context mContext;
	List<Advertisement> advertisement=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vouncher_tip);
		mContext=this;
	}
	@Override
	public void initTitleBar(TitleBar titleBar) {
		super.initTitleBar(titleBar);
		titleBar.setMode(7);
		titleBar.setTitleName("代金券使用说明");
		titleBar.setMode(7);
		titleBar.setLeftActionImage(R.drawable.com_ic_left_arrow);
		// Unlike the voucher list, this bar keeps its colored background and sets no right action.
		titleBar.setBackgroundColor(getResources().getColor(R.color.cf001626));

	}
	@Override
	public void onBackAction(){
		// Runs the base back handling first, then finishes this screen.
		super.onBackAction();
		finish();
	}

	@Override
	public void onClick(View v) {
		// No view id is handled, so every click falls to the default branch and is ignored.
		switch (v.getId()) {
		default:
			break;
		}
		
	}
}
