/*
 * Lets the user pick one order-status filter from a group of radio buttons and hands it back to
 * the screen that opened it. onCreate binds the buttons, checks the one named by the incoming
 * "filter" extra, and from then on onCheckedChanged keeps filterStr and the left-hand marker icon
 * on whichever button is checked. Commit returns filterStr under "filter" with the result code
 * MyOrderFragment.TICKET, while close just finishes. The codes are "" for all, "0" for cancel and
 * "1" to "5" for the remaining states in layout order.
 */
package com.evtetec.carstransporteruser.activity.order;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.activity.MyOrderFragment;
import com.evtetec.carstransporteruser.application.AbsFragmentActivity;
import com.evtetec.carstransporteruser.utils.Util;
import com.evtetec.carstransporteruser.widget.MultiRadioGroup;

public class FilterTicketTypeActivity extends AbsFragmentActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
	
	private MultiRadioGroup radioGroup;
	private RadioButton all;
	private RadioButton pendingDistribute;
	private RadioButton pendingGetCar;
	private RadioButton getCar;
	private RadioButton transferring;
	private RadioButton handleCar;
	private RadioButton cancel;
	
	private TextView closeText;
	private TextView commitBtn;
	
	/**
	 * Empty means no filter and matches the all button, so committing without touching anything
	 * returns "".
	 */
	private String filterStr = "";
	
	/**
	 * One shared drawable instance is moved between buttons rather than one per button.
	 */
	private Drawable drawable_select;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_filter_ticket_type);
		radioGroup = (MultiRadioGroup) findViewById(R.id.radio_group);
		all = (RadioButton) findViewById(R.id.all_radio);
		pendingDistribute = (RadioButton) findViewById(R.id.pending_distribute_radio);
		pendingGetCar = (RadioButton) findViewById(R.id.pending_getcar_radio);
		getCar = (RadioButton) findViewById(R.id.get_car_radio);
		transferring = (RadioButton) findViewById(R.id.transferring_radio);
		handleCar = (RadioButton) findViewById(R.id.handle_car_radio);
		cancel = (RadioButton) findViewById(R.id.cancel_radio);
		
		closeText = (TextView) findViewById(R.id.close_text);
		commitBtn = (TextView) findViewById(R.id.commit_btn);
		// This check happens before any listener is attached, so it fires no callback; the marker
		// for all is therefore placed by hand just below.
		radioGroup.check(R.id.all_radio);
		
		
		drawable_select = getResources().getDrawable(R.drawable.filter_select_icon);
		// setCompoundDrawables draws with these bounds rather than the intrinsic size, so without
		// them the icon would not show; here it is 30 px square, shifted 40 px right.
		drawable_select.setBounds(40, 0, 70, 30);
		all.setCompoundDrawables(drawable_select, null, null, null);//只放左边 
		
		
		// Listeners go on before the intent's filter is applied, so the button checked from it can
		// update filterStr and the marker through onCheckedChanged.
		setLitenser();
		// A missing or empty extra falls back to all; setRadioChecked itself needs a non-null
		// string.
		if(getIntent() != null && !Util.isEmpty(getIntent().getStringExtra("filter"))){
			setRadioChecked(getIntent().getStringExtra("filter"));
		}else{
			radioGroup.check(R.id.all_radio);
		}
	}
	
	/**
	 * Any string other than "0" to "5" selects all, so an unknown code behaves like no filter.
	 */
	private void setRadioChecked(String filter){
		if(filter.equals("0")){
			radioGroup.check(R.id.cancel_radio);
		}else if(filter.equals("1")){
			radioGroup.check(R.id.pending_distribute_radio);
		}else if(filter.equals("2")){
			radioGroup.check(R.id.pending_getcar_radio);
		}else if(filter.equals("3")){
			radioGroup.check(R.id.get_car_radio);
		}else if(filter.equals("4")){
			radioGroup.check(R.id.transferring_radio);
		}else if(filter.equals("5")){
			radioGroup.check(R.id.handle_car_radio);
		}else{
			radioGroup.check(R.id.all_radio);
		}
	}
	
	private void setLitenser(){
		all.setOnCheckedChangeListener(this);
		pendingDistribute.setOnCheckedChangeListener(this);
		pendingGetCar.setOnCheckedChangeListener(this);
		getCar.setOnCheckedChangeListener(this);
		transferring.setOnCheckedChangeListener(this);
		handleCar.setOnCheckedChangeListener(this);
		cancel.setOnCheckedChangeListener(this);
		
		closeText.setOnClickListener(this);
		commitBtn.setOnClickListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.cancel_radio:
			if(isChecked){
				filterStr = "0";
				cancel.setCompoundDrawables(drawable_select, null, null, null);
			}else{
				cancel.setCompoundDrawables(null, null, null, null);
			}
			break;
		case R.id.all_radio:
			if(isChecked){
				filterStr = "";
				all.setCompoundDrawables(drawable_select, null, null, null);
			}else{
				all.setCompoundDrawables(null, null, null, null);
			}
			break;
		case R.id.pending_distribute_radio:
			if(isChecked){
				filterStr = "1";
				pendingDistribute.setCompoundDrawables(drawable_select, null, null, null);
			}else{
				pendingDistribute.setCompoundDrawables(null, null, null, null);
			}
			break;
		case R.id.pending_getcar_radio:
			if(isChecked){
				filterStr = "2";
				pendingGetCar.setCompoundDrawables(drawable_select, null, null, null);
			}else{
				pendingGetCar.setCompoundDrawables(null, null, null, null);
			}
			break;
		case R.id.get_car_radio:
			if(isChecked){
				filterStr = "3";
				getCar.setCompoundDrawables(drawable_select, null, null, null);
			}else{
				getCar.setCompoundDrawables(null, null, null, null);
			}
			
			break;
		case R.id.transferring_radio:
			if(isChecked){
				filterStr = "4";
				transferring.setCompoundDrawables(drawable_select, null, null, null);
			}else{
				transferring.setCompoundDrawables(null, null, null, null);
			}
			break;
		case R.id.handle_car_radio:
			if(isChecked){
				filterStr = "5";
				handleCar.setCompoundDrawables(drawable_select, null, null, null);
			}else{
				handleCar.setCompoundDrawables(null, null, null, null);
			}
			break;

		default:
			break;
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commit_btn:
			Intent intent = new Intent();
			intent.putExtra("filter",filterStr);
			// The caller must test for MyOrderFragment.TICKET, not RESULT_OK, to receive the
			// filter.
			setResult(MyOrderFragment.TICKET,intent);
			finish();
			break;
		case R.id.close_text:
			// No result is set here, so the caller keeps its current filter.
			finish();
			break;

		default:
			break;
		}
		
	}

}
