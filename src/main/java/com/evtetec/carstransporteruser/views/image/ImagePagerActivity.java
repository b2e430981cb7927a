package com.evtetec.carstransporteruser.views.image;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.android.util.MyImageLoader;
import com.evtetec.carstransporteruser.application.AbsActivity;
import com.evtetec.carstransporteruser.widget.TitleBar;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 大图浏览：extra "image_urls"（图片地址列表）、"image_index"（先显示第几张）；标题显示“第几张/共几张”
 */
public class ImagePagerActivity extends AbsActivity {

	private List<String> urls;
	private TitleBar titleBar;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		urls = (List<String>) getIntent().getSerializableExtra("image_urls");
		if (urls == null) {
			urls = new ArrayList<String>();
		}
		setContentView(R.layout.activity_image_pager);

		ViewPager pager = (ViewPager) findViewById(R.id.image_pager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return urls.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView imageView = new ImageView(container.getContext());
				ImageLoader.getInstance().displayImage(urls.get(position), imageView,
						MyImageLoader.DisplayImageOptions());
				container.addView(imageView);
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPosition(position);
			}
		});
		// 超出范围的下标由 ViewPager 收到首尾
		pager.setCurrentItem(getIntent().getIntExtra("image_index", 0));
		showPosition(pager.getCurrentItem());
	}

	private void showPosition(int position) {
		titleBar.setTitleName(urls.isEmpty() ? "" : (position + 1) + "/" + urls.size());
	}

	@Override
	public void initTitleBar(TitleBar titleBar) {
		super.initTitleBar(titleBar);
		this.titleBar = titleBar;
		titleBar.setMode(TitleBar.MODE_TITLE | TitleBar.MODE_LEFT);
		titleBar.setLeftActionImage(R.drawable.com_ic_left_arrow);
		titleBar.setBackgroundColor(getResources().getColor(R.color.cf001626));
	}
}
