/*
 * Lets the user pick one of two payment options, "all" (type "1") or "half" (type "2"), and return
 * that choice to the screen that opened this activity. An optional "type" extra preselects an
 * option in initView. After that, taps on either panel call statusOne or statusTwo, which restyle
 * both panels and record the choice in typeName. Both the close button and the back key read
 * typeName and return it as the "type" extra.
 */
package com.evtetec.carstransporteruser.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.application.AbsFragmentActivity;

public class ChoosePayTypeActivity extends AbsFragmentActivity {

	private ImageView imgClose;
	private RelativeLayout all;
	private RelativeLayout half;
	private TextView tvAll;
	private TextView tvHalf;
	private ImageView imgAll;
	private ImageView imgHalf;
	private TextView title;
	private LinearLayout llAll;
	private LinearLayout llHalf;
	/**
	 * Stays "" until an option is selected, then holds "1" or "2". The close and back handlers
	 * return this value, and they do nothing while it is empty.
	 */
	private String typeName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_pay_type);
		initView();
	}

	private void initView() {
		imgClose = (ImageView) findViewById(R.id.imgClose);
		all = (RelativeLayout) findViewById(R.id.all);
		half = (RelativeLayout) findViewById(R.id.half);
		tvAll = (TextView) findViewById(R.id.tvAll);
		tvHalf = (TextView) findViewById(R.id.tvHalf);
		imgAll = (ImageView) findViewById(R.id.imgAll);
		imgHalf = (ImageView) findViewById(R.id.imgHalf);
		title = (TextView) findViewById(R.id.title);
		title.setText("支付方式");
		llAll = (LinearLayout) findViewById(R.id.llAll);
		llHalf = (LinearLayout) findViewById(R.id.llHalf);
		ButtonClick buttonClick = new ButtonClick();
		imgClose.setOnClickListener(buttonClick);
		all.setOnClickListener(buttonClick);
		half.setOnClickListener(buttonClick);
		// Only "1" or "2" preselects an option. A missing or different extra leaves both panels
		// unhighlighted and typeName empty.
		if (getIntent().getStringExtra("type") != null && getIntent()
		    .getStringExtra("type").equals("1")) {
			llAll.setVisibility(View.VISIBLE);
			llHalf.setVisibility(View.GONE);
			statusOne();
		}
		if (getIntent().getStringExtra("type") != null && getIntent()
		    .getStringExtra("type").equals("2")) {
			llAll.setVisibility(View.GONE);
			llHalf.setVisibility(View.VISIBLE);
			statusTwo();
		}
	}

	/**
	 * Mirror image of statusOne. Each sets both panels' background, text colour and check image,
	 * so exactly one option looks selected whichever was chosen before.
	 */
	private void statusTwo() {
		typeName = "2";
		llAll.setVisibility(View.GONE);
		llHalf.setVisibility(View.VISIBLE);
		all.setBackgroundDrawable(getResources().getDrawable(R.drawable.pay_type_bg_normal));
		half.setBackgroundDrawable(getResources().getDrawable(R.drawable.pay_type_bg_clicked));
		tvAll.setTextColor(getResources().getColor(R.color.black));
		tvHalf.setTextColor(getResources().getColor(R.color.cffffff));
		imgAll.setVisibility(View.GONE);
		imgHalf.setVisibility(View.VISIBLE);
	}

	private void statusOne() {
		typeName = "1";
		llAll.setVisibility(View.VISIBLE);
		llHalf.setVisibility(View.GONE);
		all.setBackgroundDrawable(getResources().getDrawable(R.drawable.pay_type_bg_clicked));
		half.setBackgroundDrawable(getResources().getDrawable(R.drawable.pay_type_bg_normal));
		tvAll.setTextColor(getResources().getColor(R.color.cffffff));
		tvHalf.setTextColor(getResources().getColor(R.color.black));
		imgHalf.setVisibility(View.GONE);
		imgAll.setVisibility(View.VISIBLE);
	}

	/**
	 * One listener is shared by the close image and both panels, and it dispatches on the view id.
	 */
	class ButtonClick implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imgClose:
				// If nothing has been chosen yet, the close tap is ignored and the screen stays
				// open.
				if (typeName != null && typeName.equals("1")) {
					Intent intent = new Intent();
					intent.putExtra("type", "1");
					// -1 is the value of Activity.RESULT_OK. The caller reads the choice from the
					// "type" extra.
					setResult(-1, intent);
					finish();
				} else if (typeName != null && typeName.equals("2")) {
					Intent intent = new Intent();
					intent.putExtra("type", "2");
					setResult(-1, intent);
					finish();
				}
				break;
			case R.id.all:
				statusOne();
				break;
			case R.id.half:
				statusTwo();
				break;
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On key-down, the back key is always consumed (it returns true), even when typeName is
		// empty. So back cannot leave this screen until an option is chosen. All other keys go to
		// the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (typeName != null && typeName.equals("1")) {
				Intent intent = new Intent();
				intent.putExtra("type", "1");
				setResult(-1, intent);
				finish();
			} else if (typeName != null && typeName.equals("2")) {
				Intent intent = new Intent();
				intent.putExtra("type", "2");
				setResult(-1, intent);
				finish();
			}
			return true;
		}else
			return super.onKeyDown(keyCode, event);
	}


}
