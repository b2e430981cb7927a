/*
 * Registers this app with the WeChat SDK each time the receiver gets a broadcast, creating a fresh
 * API handle and passing Constants.APP_ID to registerApp.
 */
package com.evtetec.carstransporteruser.activity.wx;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信开发平台注册参数
 */
public class AppRegister extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		final IWXAPI api = WXAPIFactory.createWXAPI(context, null);

		// 将该app注册到微信
		api.registerApp(Constants.APP_ID);
	}
}
