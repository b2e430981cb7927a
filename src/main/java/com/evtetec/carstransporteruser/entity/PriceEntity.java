/*
 * Recharge option whose click flag is the only settable field, so a list of options can mark the
 * chosen amount.
 */
package com.evtetec.carstransporteruser.entity;

import java.io.Serializable;

/**
 * 充值金额选项
 */
public class PriceEntity implements Serializable {
	private String value;//充值金额
	private boolean click;//是否选中
	public String getValue() {
		return value;
	}
	public boolean isClick() {
		return click;
	}
	public void setClick(boolean click) {
		this.click = click;
	}
}
