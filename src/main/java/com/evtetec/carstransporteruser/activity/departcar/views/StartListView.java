/*
 * A linear layout that inflates the start-car header, keeps its four text views, and opens
 * ContactActivity when the start_car_book view is tapped. Every constructor goes through initView,
 * so the header and the listener are set whichever way the view is built.
 */
package com.evtetec.carstransporteruser.activity.departcar.views;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.activity.departcar.ContactActivity;

public class StartListView extends LinearLayout implements View.OnClickListener {
	private TextView start_car_people, start_car_mobile, start_car_company,start_car_book;
	private Context mContext;

	public StartListView(Context context) {
		super(context);
		initView(context);
	}

	public StartListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public StartListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	private void initView(Context mContext) {
		this.mContext = mContext;
		// The layout must be inflated into this view before the findViewById calls below, or they
		// return null.
		View.inflate(mContext, R.layout.activity_startcar_head, this);
		start_car_people = (TextView) findViewById(R.id.start_car_people);
		start_car_mobile = (TextView) findViewById(R.id.start_car_mobile);
		start_car_company = (TextView) findViewById(R.id.start_car_company);
		start_car_book = (TextView) findViewById(R.id.start_car_book);
		start_car_book.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		Intent intent =null;
		// Only start_car_book is registered with this listener, so the default branch does
		// nothing.
		switch (v.getId()) {
		case R.id.start_car_book:
			//打开 ContactActivity
			intent = new Intent(mContext, ContactActivity.class);
			mContext.startActivity(intent);
			break;
		default:
			break;
		}
	}
}
