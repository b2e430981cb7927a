/*
 * Shows one remittance record taken from the intent extra "data": its time with the weekday
 * inserted, a status label, the contact, phone, remark and a photo. Tapping the photo opens
 * ImagePagerActivity with the full photo URL. initView has to read entity before setData runs,
 * because setData and the click listener both dereference it.
 */
package com.evtetec.carstransporteruser.activity.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.application.AbsFragmentActivity;
import com.evtetec.carstransporteruser.entity.RemitEntity;
import com.evtetec.carstransporteruser.utils.Util;
import com.evtetec.carstransporteruser.views.image.ImagePagerActivity;
import com.evtetec.carstransporteruser.widget.TitleBar;
import com.evtetec.carstransporteruser.android.util.MyImageLoader;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class InquireDetailActivity extends AbsFragmentActivity {

	private TextView tvTime;
	private TextView tvStatus;
	private TextView tvName;
	private TextView tvPhone;
	private TextView tvMark;
	private RemitEntity entity;
	private ImageView img;
	/**
	 * Reused on every tap and cleared first, so it always holds just the current photo's URL.
	 */
	private ArrayList<String> urls = new ArrayList<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inquire_detail);
		
		initView();
		
	}

	private void initView() {
		entity = (RemitEntity) getIntent().getSerializableExtra("data");
		
		tvTime = (TextView) findViewById(R.id.tvTime);
		tvStatus = (TextView) findViewById(R.id.tvStatus);
		tvName = (TextView) findViewById(R.id.tvName);
		tvPhone = (TextView) findViewById(R.id.tvPhone);
		tvMark = (TextView) findViewById(R.id.tvMark);
		img = (ImageView) findViewById(R.id.img);
		img.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View view) {
				urls.clear();
				// The full image URL is the image host prefix followed by the photo path stored on
				// the entity, the same address setData loads.
				urls.add(0, "http://picture.example" + entity.getPhoto());
				Intent intent = new Intent(InquireDetailActivity.this, ImagePagerActivity.class);
				intent.putExtra("image_urls", urls);
				intent.putExtra("image_index",1);
				startActivity(intent);
			}
		});
		setData();
	}

	private void setData() {
		tvTime.setText(getTimeStr(entity.getTimestamp()));
		// Statuses 0, 1 and 2 map to three labels. Any other value leaves tvStatus with its layout
		// text.
		if (entity.getStatus() == 0) {
			tvStatus.setText("审核中");
		}
		if (entity.getStatus() == 1) {
			tvStatus.setText("已充值");
		}
		if (entity.getStatus() == 2) {
			tvStatus.setText("无效");
		}
		tvName.setText(entity.getContact());
		tvPhone.setText(entity.getPhone());
		tvMark.setText(entity.getRemark());
		
		ImageLoader.getInstance().displayImage("http://picture.example" + entity.getPhoto(), img, MyImageLoader.DisplayImageOptions());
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
		titleBar.setMode(7);
		titleBar.setTitleName("汇款详情");
		titleBar.setMode(7);
		titleBar.setLeftActionImage(R.drawable.com_ic_left_arrow);
		titleBar.setBackgroundColor(getResources().getColor(R.color.cf001626));
	}
	
	// inserts the weekday between the date and the time part
	private String getTimeStr(String time) {

		// Values longer than nine characters are rebuilt as characters 0 to 9, a space, the
		// weekday from Util.getWeek, a space, and then everything from index 11 on, so the
		// character at index 10 is replaced. For a 16-character value, the output ends with
		// characters 11 to 15. Shorter values are returned unchanged.
		if (time.length() > 9) {
			if (time.substring(5, 6).equals("1")) {
				time = time.substring(0, 10) + " "+ Util.getWeek(time) + " " + time.substring(11, time.length());
			} else {
				time = time.substring(0, 10) + " " + Util.getWeek(time) + " " + time.substring(11, time.length());
			}
		}
		return time;
	}

}
