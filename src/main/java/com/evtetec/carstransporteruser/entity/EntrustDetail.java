/*
 * Read-only detail of one inquiry: its status and quote count, the route and departure date, the
 * cars to ship with their condition and service choices, and the sender and receiver contacts.
 * Every value is a String, counts and coded flags included. So codes are compared as text such as
 * "1", and the caller must parse numbers itself.
 */
package com.evtetec.carstransporteruser.entity;

import java.io.Serializable;

/**
 * 询价单详情
 */
public class EntrustDetail implements Serializable {
	private String entrustNo;//询价单号
	/**
	 * A null status matches neither "0" nor "1", so under this rule it reads as expired.
	 */
	private String status;//状态 0已取消 1待报价 其他已过期
	private String reason;//取消原因
	private String quoteCount;//报价数
	private String createdTime;//创建时间
	private String fromPlace;//起运城市
	private String destPlace;//目的城市
	private String fromDate;//发车日期
	private String car;//车辆
	private String carModel;//车型
	private String count;//台数
	/**
	 * This is a per-car value, so the whole load is worth this times count: 3 cars at 200000 each
	 * make 600000.
	 */
	private String assessment;//每台估值
	/**
	 * These four flags use 1 and 2, not 0 and 1, as their two values.
	 */
	private String carCondition;//1新车 2二手车
	private String carRun;//1能开 2不能开
	private String carLift;//上门取车 1是 2否
	private String carDelivery;//送车上门 1是 2否
	private String carType;//期望板车类型
	/**
	 * Sender contact block: name, mobile, company and address, mirrored field for field by the
	 * receiver block below.
	 */
	private String sender;
	private String senderMobile;
	private String senderCompany;
	private String senderAddress;
	private String receiver;
	private String receiverMobile;
	private String receiverCompany;
	private String receiverAddress;
	private String receiverCard;//收车人身份证号
	private String receiverCardImg;//收车人身份证照片
	public String getEntrustNo() {
		return entrustNo;
	}
	public String getStatus() {
		return status;
	}
	public String getReason() {
		return reason;
	}
	public String getQuoteCount() {
		return quoteCount;
	}
	public String getCreatedTime() {
		return createdTime;
	}
	public String getFromPlace() {
		return fromPlace;
	}
	public String getDestPlace() {
		return destPlace;
	}
	public String getFromDate() {
		return fromDate;
	}
	public String getCar() {
		return car;
	}
	public String getCarModel() {
		return carModel;
	}
	public String getCount() {
		return count;
	}
	public String getAssessment() {
		return assessment;
	}
	public String getCarCondition() {
		return carCondition;
	}
	public String getCarRun() {
		return carRun;
	}
	public String getCarLift() {
		return carLift;
	}
	public String getCarDelivery() {
		return carDelivery;
	}
	public String getCarType() {
		return carType;
	}
	public String getSender() {
		return sender;
	}
	public String getSenderMobile() {
		return senderMobile;
	}
	public String getSenderCompany() {
		return senderCompany;
	}
	public String getSenderAddress() {
		return senderAddress;
	}
	public String getReceiver() {
		return receiver;
	}
	public String getReceiverMobile() {
		return receiverMobile;
	}
	public String getReceiverCompany() {
		return receiverCompany;
	}
	public String getReceiverAddress() {
		return receiverAddress;
	}
	public String getReceiverCard() {
		return receiverCard;
	}
	public String getReceiverCardImg() {
		return receiverCardImg;
	}
}
