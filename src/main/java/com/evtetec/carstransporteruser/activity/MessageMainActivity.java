/*
 * Hosts two message lists, order-ticket and system messages, chosen by radio buttons that swap a
 * fragment into one container. Each fragment is created once and reused on later switches. Back or
 * the close icon finish the screen, first opening SplashActivity when App.isStart is false;
 * StyleTabMainActivity sets that flag true when it is created and false when it exits.
 */
package com.evtetec.carstransporteruser.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.activity.msg.SystemMsgFragment;
import com.evtetec.carstransporteruser.activity.msg.TicketMsgFragment;
import com.evtetec.carstransporteruser.application.AbsActivity;
import com.evtetec.carstransporteruser.application.App;

public class MessageMainActivity extends AbsActivity implements
		CompoundButton.OnCheckedChangeListener,View.OnClickListener {
	private RadioGroup msgRadioGrroup;
	private RadioButton orderTicketRadio;
	private RadioButton systemTicketRadio;
	private TicketMsgFragment ticketMsgFragment;
	private SystemMsgFragment systemMsgFragment;
	private LinearLayout containerLayout;
	private ImageView imgClose;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg_main);

		msgRadioGrroup = (RadioGroup) findViewById(R.id.radio_group_main);
		orderTicketRadio = (RadioButton) findViewById(R.id.ticket_radio);
		systemTicketRadio = (RadioButton) findViewById(R.id.system_radio);
		containerLayout = (LinearLayout) findViewById(R.id.fragment_container);
		// Listeners are attached before check() so that the initial check fires onCheckedChanged
		// and shows the ticket fragment.
		orderTicketRadio.setOnCheckedChangeListener(this);
		systemTicketRadio.setOnCheckedChangeListener(this);
		msgRadioGrroup.check(R.id.ticket_radio);
		
		//头部关闭操作
		imgClose = (ImageView)findViewById(R.id.imgClose);
		imgClose.setOnClickListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.ticket_radio:
			// Unchecking the other button also calls here with isChecked false. That call is
			// ignored, so each switch commits one transaction.
			if (isChecked) {
				this.setTicketFragment();
			}
			break;
		case R.id.system_radio:
			if (isChecked) {
				this.setSystemFragment();
			}
			break;
		}
	}

	private void setTicketFragment() {
		FragmentManager fm = getFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		if (null == ticketMsgFragment) {
			ticketMsgFragment = new TicketMsgFragment();
		}
		// replace removes whatever fragment the container holds, so only one list shows at a time.
		transaction.replace(R.id.fragment_container, ticketMsgFragment);
		transaction.commit();
	}
	private void setSystemFragment() {
		FragmentManager fm = getFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		if (null == systemMsgFragment) {
			systemMsgFragment = new SystemMsgFragment();
		}
		transaction.replace(R.id.fragment_container, systemMsgFragment);
		transaction.commit();

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down counts; auto-repeats of a held back key go to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			
			if(!App.isStart){
				
				Intent intent = new Intent(this,SplashActivity.class);
				startActivity(intent);
				
			}
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		
		if(!App.isStart){
			
			Intent intent = new Intent(this,SplashActivity.class);
			startActivity(intent);
			
		}
		finish();
		
	}
}
