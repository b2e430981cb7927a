/*
 * Serializable value that carries one waybill's details, all as strings, so it can travel as an
 * Intent extra. The class has no setters or constructor arguments, so instances get their values
 * only through means that write private fields directly, such as Java deserialization. No
 * serialVersionUID is declared, so adding or removing a field changes the computed one and breaks
 * reading older serialized copies.
 */
package com.evtetec.carstransporteruser.entity;

import java.io.Serializable;

/**
 * 运单详情（/waybill/querywaybillbyno 的 res），随Intent传给物流信息界面
 */
public class BillDetailEntity implements Serializable {

	/**
	 * Every field, including times, prices and counts, is a String, so callers parse or format
	 * them themselves.
	 */
	private String billNo;
	private String status;
	private String createdTime;
	private String fromPlace;
	private String destPlace;
	private String car;
	private String count;
	private String carNo;
	private String carType;
	private String company;
	private String companyId;
	private String companyStatus;
	private String companyTel;
	private String companyMobile;
	private String driverName;
	private String driverMobile;
	private String pickTime;
	private String pickTimeType;
	private String carTime;
	private String arriveTime;
	private String arriveTimeType;
	private String deliveryTime;
	private String code;
	/**
	 * Held as one string; splitting it into separate images is up to the caller.
	 */
	private String images;
	private String qprice;
	private String deposit;
	private String payType;
	private String insuranceType;
	private String insureance;
	private String sender;
	private String senderMobile;
	private String senderCompany;
	private String senderAddress;
	private String receiver;
	private String receiverMobile;
	private String receiverCompany;
	private String receiverAddress;

	/**
	 * Getters return the stored reference as is, so an unset field comes back null rather than
	 * empty.
	 */
	public String getBillNo() {
		return billNo;
	}

	public String getStatus() {
		return status;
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

	public String getCar() {
		return car;
	}

	public String getCount() {
		return count;
	}

	public String getCarNo() {
		return carNo;
	}

	public String getCarType() {
		return carType;
	}

	public String getCompany() {
		return company;
	}

	public String getCompanyId() {
		return companyId;
	}

	public String getCompanyStatus() {
		return companyStatus;
	}

	public String getCompanyTel() {
		return companyTel;
	}

	public String getCompanyMobile() {
		return companyMobile;
	}

	public String getDriverName() {
		return driverName;
	}

	public String getDriverMobile() {
		return driverMobile;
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

	public String getDeposit() {
		return deposit;
	}

	public String getPayType() {
		return payType;
	}

	public String getInsuranceType() {
		return insuranceType;
	}

	public String getInsureance() {
		return insureance;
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
}
