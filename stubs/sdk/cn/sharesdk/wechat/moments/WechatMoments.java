/*
 * Stand-in for ShareSDK's WeChat moments platform (not served here): its name only.
 */
package cn.sharesdk.wechat.moments;

public class WechatMoments {
	public static final String NAME = "WechatMoments";
}
