/*
 * Builds the user-center screen. onCreateView inflates the layout under a title bar and binds the
 * menu rows and header views. onActivityCreated then registers a broadcast receiver, fills the
 * header from values saved in shared preferences and wires the row clicks. Each row click opens
 * its own screen, and any received modify_ broadcast re-reads the preferences so the header shows
 * the latest photo, name and mobile. The receiver is registered on the host activity's context and
 * removed through that same context in onDestroy.
 */
package com.evtetec.carstransporteruser.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.activity.auth.MyAuthActivity;
import com.evtetec.carstransporteruser.activity.commission.CommissionMainActivity;
import com.evtetec.carstransporteruser.activity.myrefund.MyRefundMainActivity;
import com.evtetec.carstransporteruser.activity.user.UserInfoActivity;
import com.evtetec.carstransporteruser.application.BackHandledFragment;
import com.evtetec.carstransporteruser.utils.ShareprefenceUtil;
import com.evtetec.carstransporteruser.widget.TitleBar;
import com.evtetec.carstransporteruser.android.image.SmartImageView;
import com.evtetec.carstransporteruser.android.util.MyImageLoader;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 用户中心
 */
public class UserCenterFragment extends BackHandledFragment implements
		View.OnClickListener {

	private View mContentView;
	private final String TAG = "UserCenterFragment";
	/**
	 * Host activity captured in onCreateView; the receiver is registered and unregistered through
	 * it, so both calls must use this same object.
	 */
	private Context mContext;

	/* 消息 */
	private RelativeLayout massageLayout;
	
	/* 个人信息 */
	private RelativeLayout usercenter_userinfo_layout;
	
	/*认证*/
	private RelativeLayout activity_user_center_authentication_layout;
	
	/* 我的订单 */
	private RelativeLayout activity_user_center_myorderfrom_layout;
	
	/* 我的退款 订单****/
	private RelativeLayout activity_user_center_myrefundorder_layout;
	
	/* 用户名 */
	private TextView activity_user_center_user_name;
	
	/* 手机号 */
	private TextView activity_user_center_user_mobile;

	/* 用户头像*/
	private SmartImageView activity_user_center_user_icon;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// installTitleBar comes from the base fragment and returns the root view; every
		// findViewById below searches inside that root rather than the activity.
		mContentView = installTitleBar(R.layout.activity_user_center);
		mContext = getActivity();

		massageLayout = (RelativeLayout) mContentView.findViewById(R.id.activity_user_center_message_layout);
		usercenter_userinfo_layout = (RelativeLayout) mContentView.findViewById(R.id.usercenter_userinfo_layout);
		activity_user_center_authentication_layout = (RelativeLayout) mContentView.findViewById(R.id.activity_user_center_authentication_layout);
		activity_user_center_myorderfrom_layout = (RelativeLayout) mContentView.findViewById(R.id.activity_user_center_myorderfrom_layout);
		activity_user_center_myrefundorder_layout = (RelativeLayout) mContentView.findViewById(R.id.activity_user_center_myrefundorder_layout);
		
		activity_user_center_user_name = (TextView) mContentView.findViewById(R.id.activity_user_center_user_name);
		activity_user_center_user_mobile = (TextView)mContentView.findViewById(R.id.activity_user_center_user_mobile);
		
		activity_user_center_user_icon = (SmartImageView) mContentView.findViewById(R.id.activity_user_center_user_icon);
		
		return mContentView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Order matters: updata needs mContext from onCreateView, and fillViewData and setListener
		// need the views bound there; the fragment lifecycle runs onCreateView before this method.
		updata();
		fillViewData();
		setListener();
	}

	private void setListener() {
		massageLayout.setOnClickListener(this);
		usercenter_userinfo_layout.setOnClickListener(this);
		activity_user_center_authentication_layout.setOnClickListener(this);
		activity_user_center_myorderfrom_layout.setOnClickListener(this);
		activity_user_center_myrefundorder_layout.setOnClickListener(this); 
     }

	private void fillViewData() {
		if (ShareprefenceUtil.getIsLogin(getActivity())) {
			ImageLoader.getInstance().displayImage(
					"https://picture.backend.example"
							+ ShareprefenceUtil.getUserPhoto(getActivity()),
					activity_user_center_user_icon,
					MyImageLoader.MyCircleDisplayImageOptions());
			activity_user_center_user_name.setText(ShareprefenceUtil
					.getLoginUserName(getActivity()));
			activity_user_center_user_mobile.setText(ShareprefenceUtil
					.getUserMobile(getActivity()));
		}
	}
	
	@Override
	public void onBackAction() {
		super.onBackAction();
	}
	
	@Override
	public void onGoAction() {
		super.onGoAction();
		Intent setting = new Intent(getActivity(), UserSettingFragment.class); 
		startActivity(setting);
	}

	@Override
	public void initTitleBar(TitleBar titleBar) {
		super.initTitleBar(titleBar);
		titleBar.setMode(7);
		titleBar.setTitleName(R.string.usercenter_title_name);
		titleBar.setBackgroundColor(getResources().getColor(R.color.cff8c00));
		titleBar.setRightActionVisibility(View.VISIBLE);
		titleBar.setRightActionEnable(true);  
		titleBar.setRightActionImageDrawable(getResources().getDrawable(
				R.drawable.com_ic_setting));
	}

	@Override
	public void onClick(View v) {
		// Each row leads to one screen; the message row builds an explicit Intent and calls
		// startActivity instead of doActivity. Views without a matching id do nothing.
		switch (v.getId()) {

        case R.id.usercenter_userinfo_layout://个人信息
           doActivity(UserInfoActivity.class);
        	break;
        case R.id.activity_user_center_authentication_layout://认证
           doActivity(MyAuthActivity.class);
           break;
        case R.id.activity_user_center_myorderfrom_layout://委托单
        	doActivity(CommissionMainActivity.class);
        	break;
        case R.id.activity_user_center_myrefundorder_layout://退款订单
        	doActivity(MyRefundMainActivity.class);
            break;
		case R.id.activity_user_center_message_layout:
             Intent msgIntent = new Intent();
             msgIntent.setClass(getActivity(), MessageMainActivity.class);
             startActivity(msgIntent);
			 break;
		}
	}
	
	/**
	 * Created only in updata; it stays null if that never ran, which onDestroy checks before
	 * unregistering.
	 */
	private UpDateReceiver updateReceiver;

	/**
	 * Registers a receiver for the three modify_ actions on the activity context, so the header
	 * can refresh while this fragment exists; it must be paired with the unregister in onDestroy.
	 */
	private void updata() {
		
		updateReceiver = new UpDateReceiver();
		IntentFilter filter = new IntentFilter();
		// The actions user/UserInfoActivity broadcasts after a change of photo, name or mobile.
		filter.addAction("modify_headImg");
		filter.addAction("modify_name");
		filter.addAction("modify_tel");
		mContext.registerReceiver(updateReceiver, filter);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregister through the same context used in updata; unregistering a receiver that was
		// never registered throws IllegalArgumentException, hence the null check.
		if (updateReceiver != null) {
			mContext.unregisterReceiver(updateReceiver);
		}
	}
	
	class UpDateReceiver extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// Every action the filter admits starts with modify_, so each one triggers a refresh.
			// fillViewData reads preferences, so the sender must save the new value before
			// broadcasting.
			if (intent.getAction().startsWith("modify_")) {
			    fillViewData();
			}
		}
	}
}
