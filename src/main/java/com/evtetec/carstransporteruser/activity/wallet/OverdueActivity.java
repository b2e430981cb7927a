/*
 * Hosts three fragment pages in a ViewPager under three tab labels, with an image indicator that
 * slides beneath the selected tab. onCreate binds the views, wires the click listeners, measures
 * the indicator in InitImage and only then builds the pager in InitViewPager, because the
 * page-change listener created there reads offset and imagewidth when it is constructed. Tapping a
 * label moves the pager to its page. Every page change, by tap or swipe, animates the indicator
 * from the old tab position to the new one and records the new index in currIndex.
 */
package com.evtetec.carstransporteruser.activity.wallet;

import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.activity.wallet.adapter.FragmentPagerAdapter;
import com.evtetec.carstransporteruser.activity.wallet.fragment.AlreadyUseFragment;
import com.evtetec.carstransporteruser.activity.wallet.fragment.OverDueFragment;
import com.evtetec.carstransporteruser.activity.wallet.fragment.StoppedFragment;

import java.util.ArrayList;

public class OverdueActivity extends FragmentActivity implements View.OnClickListener{

	private static final String TAG = "OverdueActivity";
	
    private ViewPager viewPager;//页卡内容
    private LinearLayout cursorLayout;
    private ImageView backImg;
    private ImageView viewPagerIndicater;//动画图片
    private TextView overDue,alreadyUse,stopped;
    private ArrayList<Fragment> fragments;
    
    private Fragment fragment1;
    private Fragment fragment2;
    private Fragment fragment3;
    
    /**
     * Gap in pixels between the left edge of a tab's third of the screen and the indicator, which
     * centres the indicator within that third.
     */
    private int offset = 0;//动画图片偏移量
    private int imagewidth = 0;//动画图片宽度
	/**
	 * Page the indicator currently sits under; onPageSelected uses it as the start of the slide.
	 */
	private int currIndex = 0;//当前页卡编号
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_overdue_layout);
		
		 viewPager = (ViewPager) findViewById(R.id.view_pager);
	     viewPagerIndicater = (ImageView) findViewById(R.id.cursor);
	     cursorLayout = (LinearLayout)findViewById(R.id.cursor_layout);
	     overDue = (TextView)findViewById(R.id.over_due);
	     alreadyUse = (TextView)findViewById(R.id.already_done);
	     stopped = (TextView)findViewById(R.id.already_stop);
	     backImg = (ImageView)findViewById(R.id.common_back_img);
	     
	     setOnClickListener();
	     InitImage();
	     InitViewPager();
	     
	}
	
	private void setOnClickListener(){
		overDue.setOnClickListener(this);
		alreadyUse.setOnClickListener(this);
		stopped.setOnClickListener(this);
		backImg.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_back_img:
			finish();
			break;
        case R.id.over_due:
            // Label order matches the order the fragments are added in InitViewPager: 0, 1, 2.
            viewPager.setCurrentItem(0);
            break;
        case R.id.already_done:
            viewPager.setCurrentItem(1);
            break;
        case R.id.already_stop:
            viewPager.setCurrentItem(2);
            break;
        default:
            break;
        }
    }
	
	/*
     * 初始化动画
     */
    public void InitImage() {
        imagewidth = BitmapFactory.decodeResource(getResources(),R.drawable.view_pager_title_line).getWidth();// 获取图片宽度

        //获取分辨率宽度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        
        // Example: a 1080 px wide screen and a 120 px indicator give (360 - 120) / 2 = 120 px on
        // each side within a tab's 360 px third.
        offset = (screenW / 3 - imagewidth) / 2;// 计算偏移量

        Log.d(TAG,"imagewidth=" + String.valueOf(imagewidth));
        Log.d(TAG,"offset=" + String.valueOf(offset));
        
        Matrix matrix = new Matrix();
        // A zero translation leaves the indicator at its layout position; offset is not added
        // here, so tab positions are counted as multiples of the step from that start.
        matrix.postTranslate(0, 0);
        
        viewPagerIndicater.setImageMatrix(matrix);// 设置动画初始位置

    }

    /*
     * 初始化ViewPager
     */
    public void InitViewPager() {
    	fragments = new ArrayList<Fragment>();
    	
    	fragment1 = new OverDueFragment();
    	fragment2 = new AlreadyUseFragment();
    	fragment3 = new StoppedFragment();
    	
        fragments.add(fragment1);
        fragments.add(fragment2);
        fragments.add(fragment3);
        
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), fragments));
        viewPager.setCurrentItem(0);// 初始的位置
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    /*
     * 页卡切换监听
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

    	/**
    	 * Step in pixels between neighbouring tabs, fixed when the listener is constructed; with
    	 * the numbers above it is 120 * 2 + 120 = 360, one third of the screen.
    	 */
    	private int one = offset * 2 + imagewidth;// 页卡1 -> 页卡2 偏移量
        public void onPageScrollStateChanged(int arg0) {

        }

        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        public void onPageSelected(int arg0) {

            Log.d(TAG,"arg0 = " + String.valueOf(arg0));
            
            // Slides from the previous tab's position to the selected one; going from page 0 to
            // page 2 with a 360 px step moves from x = 0 to x = 720. currIndex must be read here,
            // before it is overwritten below.
            Animation animation = new TranslateAnimation(one * currIndex, one * arg0, 0, 0);// 平移动画

            currIndex = arg0;

            animation.setFillAfter(true);// 动画终止时停留在最后一帧，不然会回到没有执行前的状态
            animation.setDuration(200);// 动画持续时间，0.2秒
            
            viewPagerIndicater.startAnimation(animation);// 是用ImageView来显示动画的
            int i = currIndex + 1;

        }
    }
	
}
