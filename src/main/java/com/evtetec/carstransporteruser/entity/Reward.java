/*
 * One share-reward entry, all Strings; RewardList carries these under voucherRecords alongside the
 * total.
 */
package com.evtetec.carstransporteruser.entity;

import java.io.Serializable;

/**
 * 分享奖励记录
 */
public class Reward implements Serializable {
	private String amount;//奖励金额
	private String remark;//奖励说明
	private String createdTime;//奖励时间
	public String getAmount() {
		return amount;
	}
	public String getRemark() {
		return remark;
	}
	public String getCreatedTime() {
		return createdTime;
	}
}
