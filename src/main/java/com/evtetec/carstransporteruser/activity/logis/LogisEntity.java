/*
 * Serializable holder for one logistics company. companyId and companyName have no setters, so
 * only reflection or deserialization fills them; id and check can also be set in code.
 */
package com.evtetec.carstransporteruser.activity.logis;

import java.io.Serializable;

/**
 * 物流公司
 */
public class LogisEntity implements Serializable {
	private String id;//常用物流公司记录id
	private String companyId;
	private String companyName;
	private boolean check;//是否选中
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getCompanyId() {
		return companyId;
	}
	public String getCompanyName() {
		return companyName;
	}
	public boolean isCheck() {
		return check;
	}
	public void setCheck(boolean check) {
		this.check = check;
	}
}
