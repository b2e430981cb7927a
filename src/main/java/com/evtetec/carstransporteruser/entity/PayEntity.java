/*
 * One payment-method row; no setter exists here, so choose is read-only in this class.
 */
package com.evtetec.carstransporteruser.entity;

/**
 * 支付方式（支付方式列表的一行）
 */
public class PayEntity {
	private String name;//支付方式名称
	private String paymentWay;//支付方式代码：zfb 支付宝，wx 微信
	private boolean choose;//是否选中
	public String getName() {
		return name;
	}
	public String getPaymentWay() {
		return paymentWay;
	}
	public boolean isChoose() {
		return choose;
	}
}
