/*
 * Builds the home screen: a phone tile, a help tile and four feature tiles wired to one click
 * handler. Starting a shipment, my orders and personal centre are reached by sending a broadcast
 * with an action string rather than by opening screens directly. Orders, commissions and personal
 * centre first check the login flag from ShareprefenceUtil. When it is false, they open
 * LoginActivity instead.
 */
package com.evtetec.carstransporteruser.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.activity.commission.CommissionMainActivity;
import com.evtetec.carstransporteruser.activity.dialog.CallDialog;
import com.evtetec.carstransporteruser.activity.login.LoginActivity;
import com.evtetec.carstransporteruser.application.BackHandledFragment;
import com.evtetec.carstransporteruser.utils.ShareprefenceUtil;

public class HomeFragment extends BackHandledFragment implements OnClickListener {
	private View mContentView;
	private LinearLayout llPhone,llHelp;
	private LinearLayout start_car_layout;// 开始托运
	private LinearLayout mybill_layout;// 我的订单
	private LinearLayout my_order_form_layout;// 我的代办
	private LinearLayout person_center_layout;// 个人中心
	private Context mContext;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// installTitleBar comes from BackHandledFragment and supplies the root view, so
		// findViewById calls must go through it.
		mContentView = installTitleBar(R.layout.fragment_home);
		// The host activity is kept as the context for broadcasts and login checks.
		mContext = this.getActivity();
		initView(mContentView);
		return mContentView;
	}
	private void initView(View view) {
		llPhone = (LinearLayout) view.findViewById(R.id.llPhone);
		llPhone.setOnClickListener(this);
		llHelp = (LinearLayout) view.findViewById(R.id.llHelp);
		llHelp.setOnClickListener(this);
		start_car_layout = (LinearLayout) view
				.findViewById(R.id.start_car_layout);
		// 开始托运
		start_car_layout.setOnClickListener(this);
		// 我的订单
		mybill_layout = (LinearLayout) view.findViewById(R.id.mybill_layout);
		mybill_layout.setOnClickListener(this);
		my_order_form_layout = (LinearLayout) view
				.findViewById(R.id.my_order_form_layout);
		// 我的代办
		my_order_form_layout.setOnClickListener(this);
		person_center_layout = (LinearLayout) view
				.findViewById(R.id.person_center_layout);
		// 个人中心
		person_center_layout.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// One intent is shared by the broadcast cases, and each case sets only its own action on
		// it.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.llPhone:
			// 400电话
			String phone = "400 000 0000";
			CallDialog cd = new CallDialog(getActivity(), phone);
			Window windowCall = cd.getWindow();
			WindowManager.LayoutParams lpCall = new WindowManager.LayoutParams();
			// The dialog window is centred, and setCancelable(false) keeps the back key and
			// outside touches from dismissing it.
			lpCall.gravity = Gravity.CENTER;
			windowCall.setAttributes(lpCall);
			cd.setCancelable(false);
			cd.show();
			break;
		case R.id.start_car_layout:
			// 开始托运
			intent.setAction("tab_depart");
			// Starting a shipment needs no login; it only broadcasts "tab_depart".
			mContext.sendBroadcast(intent);
			break;
		case R.id.llHelp:
			// 使用帮助
			startActivity(new Intent(getActivity(),HelpFragment.class));
			break;
		case R.id.mybill_layout:
			// 我的订单
			if (!ShareprefenceUtil.getIsLogin(mContext)) {
				Intent login = new Intent(getActivity(), LoginActivity.class);
				startActivity(login);
			} else {
				intent.setAction("tab_waybill");
				mContext.sendBroadcast(intent);
			}
			break;
		case R.id.my_order_form_layout:
			// 我的代办
			if (!ShareprefenceUtil.getIsLogin(mContext)) {
				Intent login = new Intent(getActivity(), LoginActivity.class);
				startActivity(login);
			}else{
				Class<?> cls = CommissionMainActivity.class;
				// Commissions open a separate activity through the base class helper rather than
				// by broadcast.
				doActivity(cls);
			}
			break;
		case R.id.person_center_layout:
			// 个人中心
			if (!ShareprefenceUtil.getIsLogin(mContext)) {
				Intent login = new Intent(getActivity(), LoginActivity.class);
				startActivity(login);
			} else {
				// When logged in, personal centre is reached by broadcasting "tab_user", in the
				// same way as orders use "tab_waybill".
				intent.setAction("tab_user");
				mContext.sendBroadcast(intent);
			}
			break;
		default:
			break;
		}
	}

}
