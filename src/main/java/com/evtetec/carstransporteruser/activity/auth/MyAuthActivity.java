/*
 * Acts as the entry screen for authentication. onCreate inflates the layout, findViews binds the
 * two row layouts and two status text views, and setListener makes this activity the click
 * listener for both rows. onClick then dispatches on the clicked view's id through AbsActivity's
 * doActivity, opening PersonAuthActivity for the personal row and CompanyAuthActivity for the
 * company row.
 */
package com.evtetec.carstransporteruser.activity.auth;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.application.AbsActivity;
import com.evtetec.carstransporteruser.widget.TitleBar;

public class MyAuthActivity extends AbsActivity implements View.OnClickListener{

	private RelativeLayout auth_personl_layout,auth_company_layout;
	private TextView auth_personal_status,auth_company_status;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_auth);
		// findViews must run after setContentView so findViewById can search the inflated layout,
		// and before setListener, which uses the layouts it assigns.
		findViews();
		setListener();
	}

	private void findViews(){
		auth_personl_layout = (RelativeLayout) findViewById(R.id.auth_personl_layout);
		auth_company_layout = (RelativeLayout) findViewById(R.id.auth_company_layout);
		auth_personal_status = (TextView) findViewById(R.id.auth_personal_status);
		auth_company_status = (TextView) findViewById(R.id.auth_company_status);
	}
	
	private void setListener(){
		auth_personl_layout.setOnClickListener(this);
		auth_company_layout.setOnClickListener(this);
	}

	/**
	 * Same title bar setup as the personal and company screens, so all three look alike.
	 */
	@Override
	public void initTitleBar(TitleBar mTitleBar) {
		super.initTitleBar(mTitleBar);
		mTitleBar.setMode(7);
		mTitleBar.setTitleName(getResources().getString(R.string.usercenter_authentication));
		mTitleBar.setLeftActionImage(R.drawable.com_ic_left_arrow);
		mTitleBar.setBackgroundColor(getResources().getColor(R.color.cff8c00));
	}
	
	@Override
	public void onBackAction() {
		super.onBackAction();
	}

	@Override
	public void onClick(View v) {
		// Only the two rows register this listener; any other id falls through to default and does
		// nothing.
		switch (v.getId()) {
		case R.id.auth_personl_layout:
			doActivity(PersonAuthActivity.class);
			break;
		case R.id.auth_company_layout:
			doActivity(CompanyAuthActivity.class);
			break;
		default:
			break;
		}
	}
	
}
