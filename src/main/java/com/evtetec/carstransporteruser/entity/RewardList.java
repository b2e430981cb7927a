/*
 * Pairs the reward total with its Reward entries; nothing here ties totalAmount to the sum of the
 * list.
 */
package com.evtetec.carstransporteruser.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 分享奖励记录列表
 */
public class RewardList implements Serializable {
	private String totalAmount;//奖励总额
	private List<Reward> voucherRecords;
	public String getTotalAmount() {
		return totalAmount;
	}
	public List<Reward> getVoucherRecords() {
		return voucherRecords;
	}
}
