/*
 * One order-list row covering both kinds of order, so it carries both billNo and entrustNo. It
 * also holds the route, timing, car and price fields that either kind may show. All values are
 * Strings, including counts and prices.
 */
package com.evtetec.carstransporteruser.entity;

import java.io.Serializable;

/**
 * 订单列表项（询价单或运单）
 */
public class Ticket implements Serializable {
	private String billNo;//运单号
	private String entrustNo;//询价单号
	private String status;//状态
	private String fromPlace;
	private String destPlace;
	private String senderAddress;
	private String receiverAddress;
	private String fromDate;
	private String carTime;//取车时间
	/**
	 * Each of pickTime and arriveTime comes paired with a separate type field, so read the two
	 * together.
	 */
	private String pickTime;
	private String pickTimeType;
	private String deliveryTime;//交车时间
	private String arriveTime;
	private String arriveTimeType;
	private String car;
	private String count;
	private String carNo;//板车车牌
	private String carType;
	/**
	 * qprice is the quote and amount the order total; they are separate fields and may differ.
	 */
	private String qprice;//报价
	private String amount;//订单金额
	/**
	 * This is a count held as text, so parse it before comparing, since "10" sorts before "9" as
	 * text.
	 */
	private String quoteCount;//报价数
	public String getBillNo() {
		return billNo;
	}
	public String getEntrustNo() {
		return entrustNo;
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
	public String getFromDate() {
		return fromDate;
	}
	public String getCarTime() {
		return carTime;
	}
	public String getPickTime() {
		return pickTime;
	}
	public String getPickTimeType() {
		return pickTimeType;
	}
	public String getDeliveryTime() {
		return deliveryTime;
	}
	public String getArriveTime() {
		return arriveTime;
	}
	public String getArriveTimeType() {
		return arriveTimeType;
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
	public String getQprice() {
		return qprice;
	}
	public String getAmount() {
		return amount;
	}
	public String getQuoteCount() {
		return quoteCount;
	}
}
