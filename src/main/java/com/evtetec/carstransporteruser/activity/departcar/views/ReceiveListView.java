/*
 * A linear layout that inflates the received-car header, keeps its four text views, and registers
 * itself as the click listener on the start_car_book view. Each constructor runs initView, so the
 * header exists however the view is created.
 */
package com.evtetec.carstransporteruser.activity.departcar.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtetec.carstransporteruser.R;

public class ReceiveListView extends LinearLayout implements View.OnClickListener {
	private TextView start_car_people, start_car_mobile, start_car_company,
			start_car_book;
	private Context mContext;

	public ReceiveListView(Context context) {
		super(context);
		initView(context);
	}

	public ReceiveListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public ReceiveListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	private void initView(Context mContext) {
		this.mContext = mContext;
		// Inflating with this view as root adds the header's children here, which is why the
		// findViewById calls below, made on this view, find them.
		View.inflate(mContext, R.layout.activity_receivedcar_head, this);
		start_car_people = (TextView) findViewById(R.id.start_car_people);
		start_car_mobile = (TextView) findViewById(R.id.start_car_mobile);
		start_car_company = (TextView) findViewById(R.id.start_car_company);
		start_car_book = (TextView) findViewById(R.id.start_car_book);
		start_car_book.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
	}
}
