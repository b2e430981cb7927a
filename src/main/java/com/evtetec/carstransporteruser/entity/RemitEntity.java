/*
 * One remittance record with contact, voucher image and remark. status is the only int field, so
 * it is compared with 0, 1 and 2 as numbers, unlike the String codes elsewhere.
 */
package com.evtetec.carstransporteruser.entity;

import java.io.Serializable;

/**
 * 汇款记录
 */
public class RemitEntity implements Serializable {
	private String contact;//联系人
	private String phone;//联系电话
	private String photo;//汇款凭证图片
	private String remark;//备注
	private int status;//0待确认 1已到账 2无效
	private String timestamp;
	public String getContact() {
		return contact;
	}
	public String getPhone() {
		return phone;
	}
	public String getPhoto() {
		return photo;
	}
	public String getRemark() {
		return remark;
	}
	public int getStatus() {
		return status;
	}
	public String getTimestamp() {
		return timestamp;
	}
}
