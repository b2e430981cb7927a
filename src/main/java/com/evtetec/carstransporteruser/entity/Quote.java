/*
 * Carries one quote from a company as plain strings: company, pick-up and arrival times with their
 * type flags, price, status and day count. Nothing here parses or validates a value, so callers
 * convert numbers and dates themselves. Every field starts null until its setter runs.
 */
package com.evtetec.carstransporteruser.entity;

import java.io.Serializable;

/**
 * 报价类
 *
 */
public class Quote implements Serializable {
	/**
	 * 用于指示取车/到达时间
	 */
	private String pickTimeType,arriveTimeType;
	/**
	 * 到达时间
	 */
	private String arriveTime;
	/**
	 * 公司id
	 */
	private String companyId;
	/**
	 * 公司状态
	 */
	private String companyStatus;
	/**
	 * 创建时间
	 */
	private String createdTime;
	/**
	 * 自动关闭留给天数
	 */
	private String deadDays;
	/**
	 * 所属保险公司
	 */
	private String insuranceCompany;
	/**
	 * 公司名称
	 */
	private String name;
	/**
	 * 取车时间
	 */
	private String pickTime;
	/**
	 * 报价id
	 */
	private String qid;
	/**
	 * 报价
	 */
	private String qprice;
	/**
	 * 报价状态
	 */
	private String quoteStatus;
	
	/**
	 * pickTimeType and arriveTimeType are declared together but are set and read independently.
	 */
	public String getPickTimeType() {
		return pickTimeType;
	}
	public void setPickTimeType(String pickTimeType) {
		this.pickTimeType = pickTimeType;
	}
	public String getArriveTimeType() {
		return arriveTimeType;
	}
	public void setArriveTimeType(String arriveTimeType) {
		this.arriveTimeType = arriveTimeType;
	}
	public String getArriveTime() {
		return arriveTime;
	}
	public void setArriveTime(String arriveTime) {
		this.arriveTime = arriveTime;
	}
	public String getCompanyId() {
		return companyId;
	}
	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}
	public String getCompanyStatus() {
		return companyStatus;
	}
	public void setCompanyStatus(String companyStatus) {
		this.companyStatus = companyStatus;
	}
	public String getCreatedTime() {
		return createdTime;
	}
	public void setCreatedTime(String createdTime) {
		this.createdTime = createdTime;
	}
	/**
	 * deadDays is a string too, so a caller counting days must parse it and may meet null or
	 * non-numeric text.
	 */
	public String getDeadDays() {
		return deadDays;
	}
	public void setDeadDays(String deadDays) {
		this.deadDays = deadDays;
	}
	public String getInsuranceCompany() {
		return insuranceCompany;
	}
	public void setInsuranceCompany(String insuranceCompany) {
		this.insuranceCompany = insuranceCompany;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPickTime() {
		return pickTime;
	}
	public void setPickTime(String pickTime) {
		this.pickTime = pickTime;
	}
	public String getQid() {
		return qid;
	}
	public void setQid(String qid) {
		this.qid = qid;
	}
	/**
	 * qprice comes back exactly as set, so a price like 1200.50 stays text. Compare or sum it only
	 * after parsing.
	 */
	public String getQprice() {
		return qprice;
	}
	public void setQprice(String qprice) {
		this.qprice = qprice;
	}
	public String getQuoteStatus() {
		return quoteStatus;
	}
	public void setQuoteStatus(String quoteStatus) {
		this.quoteStatus = quoteStatus;
	}

}
