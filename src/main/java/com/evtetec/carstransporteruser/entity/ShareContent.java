/*
 * Everything one share action needs: title and body text, picture path and link, plus the share
 * code that decides whether sharing may start.
 */
package com.evtetec.carstransporteruser.entity;

import java.io.Serializable;

/**
 * 分享内容
 */
public class ShareContent implements Serializable {
	private String title;
	private String content;
	private String picurl;//分享图片路径
	private String url;//分享链接
	private String sharecode;//分享码，空时不能分享
	public String getTitle() {
		return title;
	}
	public String getContent() {
		return content;
	}
	public String getPicurl() {
		return picurl;
	}
	public String getUrl() {
		return url;
	}
	public String getSharecode() {
		return sharecode;
	}
}
