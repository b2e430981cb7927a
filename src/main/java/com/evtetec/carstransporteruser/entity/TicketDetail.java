/*
 * Read-only full detail of one waybill. It holds the inquiry data also found in EntrustDetail,
 * plus dispatch, driver, company, timing, delivery proof, payment and insurance data. Every value
 * is a String, so status and other codes are compared as text, and amounts must be parsed before
 * any arithmetic.
 */
package com.evtetec.carstransporteruser.entity;

import java.io.Serializable;

/**
 * 运单详情
 */
public class TicketDetail implements Serializable {
	private String billNo;//运单号
	private String entrustNo;//询价单号
	/**
	 * The codes run in delivery order from 1 to 5, so a later stage has a larger number, while 0
	 * sits outside that sequence.
	 */
	private String status;//运单状态 0取消 1待调度 2待提车 3已提车 4运输中 5已交车
	/**
	 * Comparing it with the current user's uid tells whether that user did the cancelling.
	 */
	private String cancelOperator;//取消人uid
	private String createdTime;
	private String modifyTime;
	private String fromPlace;
	private String destPlace;
	/**
	 * Kept apart from fromPlace, so the two fields may hold different text.
	 */
	private String startCity;
	private String fromDate;
	private String car;
	private String carModel;
	private String count;
	private String assessment;
	private String carCondition;
	private String carRun;
	private String carLift;
	private String carDelivery;
	/**
	 * carType is the trailer type asked for, matching EntrustDetail's expected type, while
	 * vehicleType below is the trailer type recorded on the waybill.
	 */
	private String carType;
	private String vehicleType;//板车类型
	private String carNo;//板车车牌
	/**
	 * Driver block: id, name and phone of the assigned driver.
	 */
	private String did;//司机id
	private String driverName;
	private String driverTelephone;
	private String company;//物流公司
	/**
	 * Id of the carrier, usable as the key for the company detail request whose result is
	 * CompanyEntity.
	 */
	private String companyId;
	private String companyTel;
	private String pickTime;
	private String pickTimeType;
	private String carTime;
	private String arriveTime;
	private String arriveTimeType;
	private String deliveryTime;
	private String code;//交车码
	/**
	 * Split on "," to get each photo path, so "a.jpg,b.jpg" gives two paths. An empty string still
	 * splits into one empty element, which is not a photo.
	 */
	private String images;//交车照片，逗号分隔
	private String qprice;
	private String amount;
	/**
	 * With payType deposit the order is paid as deposit then restPay, for example 1000 then 4000
	 * for an amount of 5000.
	 */
	private String payType;//all全款 deposit定金
	private String payStatus;
	private String payTime;
	private String deposit;
	private String restPay;//尾款
	private String voucherAmount;//代金券金额
	/**
	 * insuranceMoney and insuranceNo form an insurance record separate from the platform insurance
	 * in the pinsurance fields.
	 */
	private String insuranceMoney;
	private String insuranceNo;
	/**
	 * Matches Insurance.getInsuranceId for the chosen platform insurance.
	 */
	private String pinsuranceId;//平台保险id
	private String pinsuranceMoney;//平台保险金额
	/**
	 * Number of cars insured, held as text like count; it is a separate field, so it need not
	 * equal count.
	 */
	private String pinsuranceCount;//投保台数
	/**
	 * Same sender and receiver blocks as EntrustDetail.
	 */
	private String sender;
	private String senderMobile;
	private String senderCompany;
	private String senderAddress;
	private String receiver;
	private String receiverMobile;
	private String receiverCompany;
	private String receiverAddress;
	private String receiverCard;
	private String receiverCardImg;
	public String getBillNo() {
		return billNo;
	}
	public String getEntrustNo() {
		return entrustNo;
	}
	public String getStatus() {
		return status;
	}
	public String getCancelOperator() {
		return cancelOperator;
	}
	public String getCreatedTime() {
		return createdTime;
	}
	public String getModifyTime() {
		return modifyTime;
	}
	public String getFromPlace() {
		return fromPlace;
	}
	public String getDestPlace() {
		return destPlace;
	}
	public String getStartCity() {
		return startCity;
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
	public String getVehicleType() {
		return vehicleType;
	}
	public String getCarNo() {
		return carNo;
	}
	public String getDid() {
		return did;
	}
	public String getDriverName() {
		return driverName;
	}
	public String getDriverTelephone() {
		return driverTelephone;
	}
	public String getCompany() {
		return company;
	}
	public String getCompanyId() {
		return companyId;
	}
	public String getCompanyTel() {
		return companyTel;
	}
	public String getPickTime() {
		return pickTime;
	}
	public String getPickTimeType() {
		return pickTimeType;
	}
	public String getCarTime() {
		return carTime;
	}
	public String getArriveTime() {
		return arriveTime;
	}
	public String getArriveTimeType() {
		return arriveTimeType;
	}
	public String getDeliveryTime() {
		return deliveryTime;
	}
	public String getCode() {
		return code;
	}
	public String getImages() {
		return images;
	}
	public String getQprice() {
		return qprice;
	}
	public String getAmount() {
		return amount;
	}
	public String getPayType() {
		return payType;
	}
	public String getPayStatus() {
		return payStatus;
	}
	public String getPayTime() {
		return payTime;
	}
	public String getDeposit() {
		return deposit;
	}
	public String getRestPay() {
		return restPay;
	}
	public String getVoucherAmount() {
		return voucherAmount;
	}
	public String getInsuranceMoney() {
		return insuranceMoney;
	}
	public String getInsuranceNo() {
		return insuranceNo;
	}
	public String getPinsuranceId() {
		return pinsuranceId;
	}
	public String getPinsuranceMoney() {
		return pinsuranceMoney;
	}
	public String getPinsuranceCount() {
		return pinsuranceCount;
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
