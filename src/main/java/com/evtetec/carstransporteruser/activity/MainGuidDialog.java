/*
 * Shows promotion images in a swipeable pager, one page for each Advertisement in the list passed
 * to the constructor. onCreate inflates the layout and attaches the inner adapter. The adapter
 * builds one ImageView per page and loads its picture through the shared ImageLoader. When an item
 * has a link, tapping its image opens AdVerrActivity with the item's title and link and closes the
 * dialog. The close button only dismisses.
 */
package com.evtetec.carstransporteruser.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.activity.about.AdVerrActivity;
import com.evtetec.carstransporteruser.android.util.MyImageLoader;
import com.evtetec.carstransporteruser.entity.Advertisement;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 首页优惠活动弹窗：左右滑动查看活动图片，点击图片打开活动页面
 */
public class MainGuidDialog extends Dialog implements View.OnClickListener {
	private Context mContext;
	/**
	 * This is the caller's list, used directly; the adapter calls size() and get() on it, so it
	 * must be non-null.
	 */
	private List<Advertisement> advertisement;
	private ViewPager pager;
	private ImageView imgClose;

	public MainGuidDialog(Context context, List<Advertisement> advertisement, int theme) {
		super(context, theme);
		this.mContext = context;
		this.advertisement = advertisement;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_main_guid);
		pager = (ViewPager) findViewById(R.id.guid_pager);
		imgClose = (ImageView) findViewById(R.id.guid_close);
		imgClose.setOnClickListener(this);
		pager.setAdapter(new GuidAdapter());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.guid_close:
			dismiss();
			break;
		default:
			break;
		}
	}

	private class GuidAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return advertisement.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is the ImageView itself, which is the value instantiateItem
			// returns.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			final Advertisement ad = advertisement.get(position);
			ImageView img = new ImageView(mContext);
			img.setScaleType(ImageView.ScaleType.FIT_XY);
			String url = ad.getValue();
			// Paths without "http" get the picture host put in front; a null value passes through
			// unchanged.
			if (url != null && !url.contains("http")) {// 不包含http,则拼接在前面
				url = "http://picture.transport.example" + url;
			}
			ImageLoader.getInstance().displayImage(url, img, MyImageLoader.DisplayImageOptions());
			// Items with an empty or missing link get no click listener, so tapping them does
			// nothing.
			if (!TextUtils.isEmpty(ad.getHref())) {
				img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, AdVerrActivity.class);
						intent.putExtra("title", ad.getTitle());
						intent.putExtra("href", ad.getHref());
						mContext.startActivity(intent);
						// Dismisses after starting the activity, so the dialog is already gone
						// when the user comes back.
						dismiss();
					}
				});
			}
			container.addView(img);
			return img;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The cast is valid because instantiateItem always returns the view it added.
			container.removeView((View) object);
		}
	}
}
