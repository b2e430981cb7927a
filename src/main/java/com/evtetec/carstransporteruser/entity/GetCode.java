/*
 * Pairs captcha text with its key; Code draws only the text, and the key travels separately.
 */
package com.evtetec.carstransporteruser.entity;

import java.io.Serializable;

/**
 * 图形验证码：服务器给出验证码文字和key，图片由Code在本地绘制
 */
public class GetCode implements Serializable {
	private String code;//图形验证码文字
	private String key;//验证码对应的key，校验时回传
	public String getCode() {
		return code;
	}
	public String getKey() {
		return key;
	}
}
