package com.evtetec.carstransporteruser.entity;

/**
 * 运单列表项（/waybill/querywaybilllist 的 res 元素）
 */
public class WayBillEntity {

	private String billNo;
	private String status;
	private String fromPlace;
	private String destPlace;
	private String senderAddress;
	private String receiverAddress;
	private String car;
	private String count;
	private String deposit;
	private String qprice;
	private String company;
	private String driverName;
	private String driverMobile;

	public String getBillNo() {
		return billNo;
	}

	public String getStatus() {
		return status;
	}

	public String getFromPlace() {
		return fromPlace;
	}

	public String getDestPlace() {
		return destPlace;
	}

	public String getSenderAddress() {
		return senderAddress;
	}

	public String getReceiverAddress() {
		return receiverAddress;
	}

	public String getCar() {
		return car;
	}

	public String getCount() {
		return count;
	}

	public String getDeposit() {
		return deposit;
	}

	public String getQprice() {
		return qprice;
	}

	public String getCompany() {
		return company;
	}

	public String getDriverName() {
		return driverName;
	}

	public String getDriverMobile() {
		return driverMobile;
	}
}
