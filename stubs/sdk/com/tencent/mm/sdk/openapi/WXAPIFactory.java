/*
 * Stand-in for the old WeChat SDK's WXAPIFactory (not served here). The API it makes reports
 * WeChat installed and supported and remembers the app id registered.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

	private static String registeredAppId;

	public static IWXAPI createWXAPI(Context context, final String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				registeredAppId = id;
				return true;
			}

			@Override
			public boolean isWXAppInstalled() {
				return true;
			}

			@Override
			public boolean isWXAppSupportAPI() {
				return true;
			}
		};
	}

	/** The app id last registered, for tests. */
	public static String getRegisteredAppId() {
		return registeredAppId;
	}
}
