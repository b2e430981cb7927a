/*
 * Main tab screen with home, depart, waybill and user-centre tabs managed by TabManager. Tapping
 * the waybill or user tab opens LoginActivity instead of switching when the user is not logged in.
 * A broadcast whose action is a tab tag switches to that tab, and the "tag" intent extra picks the
 * starting tab. Back must be pressed twice within two seconds to clear the stored start, end and
 * time values and end the process.
 */
package com.evtetec.carstransporteruser.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.Toast;

import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.activity.login.LoginActivity;
import com.evtetec.carstransporteruser.application.AbsFragmentActivity;
import com.evtetec.carstransporteruser.application.App;
import com.evtetec.carstransporteruser.utils.ShareprefenceUtil;
import com.evtetec.carstransporteruser.widget.TabManager;

public class StyleTabMainActivity extends AbsFragmentActivity implements View.OnClickListener{
	
	private LayoutInflater inflater;
	private TabHost tbTheme;

	private TabManager mTabManager;
	private Context mContext;
	private int num = 0;
	private final String TAB_DEPART = "tab_depart";
	private final String TAB_WAYBILL = "tab_waybill";
	private final String TAB_USER = "tab_user";
	private final String TAB_HOME = "tab_home";
	private String tag = "";
	/**
	 * Set to the most recent instance in onCreate, giving other code a static handle to this
	 * activity.
	 */
	public static StyleTabMainActivity instances;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.style_tab_activity_main);
		mContext = this;
		inflater = LayoutInflater.from(mContext);
		
		Intent intent = this.getIntent();
		if(intent != null){
			tag = intent.getStringExtra("tag");
		}
		
		tbTheme = (TabHost) findViewById(android.R.id.tabhost);
		tbTheme.setup();
		mTabManager = new TabManager(this, tbTheme, android.R.id.tabcontent);

		View departView = inflater.inflate(R.layout.style_tab_depart,null,false);
		View waybillView = inflater.inflate(R.layout.style_tab_waybill,null,false);
		View userView = inflater.inflate(R.layout.style_tab_user,null,false);
		View homeView = inflater.inflate(R.layout.style_tab_home,null,false);

		// Each indicator's tag equals its tab spec tag, which the click handlers pass back to
		// setCurrentTabByTag, for example "tab_user".
		departView.setTag(TAB_DEPART);
		waybillView.setTag(TAB_WAYBILL);
		userView.setTag(TAB_USER);
		homeView.setTag(TAB_HOME);
		// Registers the receiver before the tabs exist. It does nothing until a matching broadcast
		// arrives.
		updata();
        
        mTabManager.addTab(tbTheme,tbTheme.newTabSpec(TAB_HOME).setIndicator(homeView), HomeFragment.class,null);
        mTabManager.addTab(tbTheme, tbTheme.newTabSpec(TAB_DEPART).setIndicator(departView), DepartFragment.class,null);
        mTabManager.addTab(tbTheme,tbTheme.newTabSpec(TAB_WAYBILL).setIndicator(waybillView), WayBillFragment.class,null);
        mTabManager.addTab(tbTheme,tbTheme.newTabSpec(TAB_USER).setIndicator(userView), UserCenterFragment.class,null);

        // These listeners are set after addTab, so they take over the tab widget's own click
        // handling for these two tabs. The tab then changes only when the user is logged in, while
        // home and depart keep the default behaviour.
        userView.setOnClickListener(onTabClickListener);
        waybillView.setOnClickListener(this);
        instances = this;     
        //按传入的tag切换标签
        if(!TextUtils.isEmpty(tag)){
        	tbTheme.setCurrentTabByTag(tag);
        }
        // Read by MessageMainActivity to decide whether to open SplashActivity when it closes.
        App.isStart = true;
	}
	
	/**
	 * 切换到发车标签
	 */
	public void goHome(){
		tbTheme.setCurrentTabByTag(TAB_DEPART);
	}
	
	/**
	 * 退出登录
	 */
	public void logOut(){
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			
			long currentTime = System.currentTimeMillis();
			// Example: exitTime starts at 0, so a first press at 10000 ms shows the toast and
			// stores 10000. A second press at 11500 ms is 1500 ms later, not over 2000, so it
			// exits.
			if(currentTime - exitTime > 2000) {
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				exitTime = currentTime;
			} else {
				ShareprefenceUtil.setStart(this, "");
				ShareprefenceUtil.setEnd(this, "");
				ShareprefenceUtil.setTime(this, "");
				App.isStart = false;
				
				finish();
				// finish alone would leave the process running; System.exit ends it at once.
				System.exit(0);
			}
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	private long exitTime = 0;
	
	private View.OnClickListener onTabClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			// Same login check as onClick below, used for the user tab.
			if(!ShareprefenceUtil.getIsLogin(mContext)){
				//如果没有登录
				doActivity(LoginActivity.class);
			}else{
				tbTheme.setCurrentTabByTag(String.valueOf(v.getTag()));
			}
			
		}
	};
	
	@Override
	public void onClick(View view) {
		if(!ShareprefenceUtil.getIsLogin(mContext)){
			//如果没有登录
			doActivity(LoginActivity.class);
		}else{
			tbTheme.setCurrentTabByTag(String.valueOf(view.getTag()));
		}
		
	}
	
	private void updata() {
		updateReceiver = new UpDateReceiver();
		IntentFilter intentFilter = new IntentFilter();
		// TAB_HOME is not among these actions, so no broadcast can switch to the home tab.
		intentFilter.addAction(TAB_DEPART);
		intentFilter.addAction(TAB_WAYBILL);
		intentFilter.addAction(TAB_USER);
		registerReceiver(updateReceiver, intentFilter); // 注册广播
	}
	
	class UpDateReceiver extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(TAB_DEPART)) {
				tbTheme.setCurrentTabByTag(TAB_DEPART);
				
			}else if (intent.getAction().equals(TAB_WAYBILL)) {
				tbTheme.setCurrentTabByTag(TAB_WAYBILL);
				
			}else if (intent.getAction().equals(TAB_USER)) {
				tbTheme.setCurrentTabByTag(TAB_USER);
				
			}
			
		}
	}
	
	UpDateReceiver updateReceiver;

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (updateReceiver != null){
			// Unregisters the receiver registered in onCreate so it no longer holds this activity
			// after destruction.
			unregisterReceiver(updateReceiver);
		}
	}
}
