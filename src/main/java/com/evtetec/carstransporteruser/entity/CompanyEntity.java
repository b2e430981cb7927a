/*
 * Read-only detail of one logistics company: Company's four fields plus mobile number, insurer,
 * business license number and road transport permit. It repeats those four fields instead of
 * extending Company. So a CompanyEntity cannot be passed where a Company is expected, and a
 * Company cannot be passed where a CompanyEntity is expected.
 */
package com.evtetec.carstransporteruser.entity;

import java.io.Serializable;

/**
 * 物流公司详情（公司详情对话框，/company/querycompanybyid 的 res）
 */
public class CompanyEntity implements Serializable {
	private String name;//公司名称
	private String city;//所在城市
	private String desc;//公司简介
	private String btelephone;//公司电话
	private String bmobile;//公司手机
	private String insuranceCompany;//承保公司
	private String businessLiceneceCode;//营业执照号
	private String autopass;//道路运输许可证
	public String getName() {
		return name;
	}
	public String getCity() {
		return city;
	}
	public String getDesc() {
		return desc;
	}
	public String getBtelephone() {
		return btelephone;
	}
	public String getBmobile() {
		return bmobile;
	}
	public String getInsuranceCompany() {
		return insuranceCompany;
	}
	public String getBusinessLiceneceCode() {
		return businessLiceneceCode;
	}
	public String getAutopass() {
		return autopass;
	}
}
