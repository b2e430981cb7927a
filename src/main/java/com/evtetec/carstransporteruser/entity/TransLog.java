package com.evtetec.carstransporteruser.entity;

import java.io.Serializable;

/**
 * 一条物流跟踪记录（/waybill/waybillloglist 的 res 元素，最新的在前）
 */
public class TransLog implements Serializable {

	private String log;
	private String createdTime;

	public String getLog() {
		return log;
	}

	public String getCreatedTime() {
		return createdTime;
	}
}
