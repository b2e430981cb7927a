package com.evtetec.carstransporteruser.entity;

import java.io.Serializable;

/**
 * 交易记录
 */
public class TransEntity implements Serializable {
	private double amount;//交易金额
	private String bill_no;//订单号
	private String bill_pay_type;//all全额支付，其他定金支付
	private String dsc;//说明
	private String timestamp;
	public double getAmount() {
		return amount;
	}
	public String getBill_no() {
		return bill_no;
	}
	public String getBill_pay_type() {
		return bill_pay_type;
	}
	public String getDsc() {
		return dsc;
	}
	public String getTimestamp() {
		return timestamp;
	}
}
