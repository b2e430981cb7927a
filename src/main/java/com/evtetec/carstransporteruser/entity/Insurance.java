/*
 * Read-only insurance terms, all Strings, so the threshold and rate must be parsed before premium
 * math. For example, a value of 300000 over a threshold of 100000 at rate 0.001 gives 200.
 */
package com.evtetec.carstransporteruser.entity;

import java.io.Serializable;

/**
 * 平台运输保险
 */
public class Insurance implements Serializable {
	private String insuranceId;//保险id
	private String insuranceDesc;//保险说明
	private String insurancePrice;//起保金额，车辆估值超出的部分按比例计保费
	private String ratio;//保险费率
	public String getInsuranceId() {
		return insuranceId;
	}
	public String getInsuranceDesc() {
		return insuranceDesc;
	}
	public String getInsurancePrice() {
		return insurancePrice;
	}
	public String getRatio() {
		return ratio;
	}
}
