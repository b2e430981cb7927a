/*
 * Holds WeChat open-platform and merchant settings as compile-time string constants; AppRegister
 * reads APP_ID.
 */
package com.evtetec.carstransporteruser.activity.wx;

public class Constants {

	// 微信开放平台申请到的app_id
	public static final String APP_ID = "YOUR_WX_APP_ID";

	// 商户号
	public static final String MCH_ID = "YOUR_MCH_ID";

	// API密钥，在商户平台设置
	public static final String API_KEY = "YOUR_API_KEY";
}
