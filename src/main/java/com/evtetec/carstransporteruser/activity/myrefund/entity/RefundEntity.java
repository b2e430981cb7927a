/*
 * Read-only serializable record of one entrust order waiting for a refund. Every field is a
 * String, count, deposit and times included, so any number or date handling falls to whoever
 * displays it. There are no setters, so only deserialization or reflection fills the fields.
 */
package com.evtetec.carstransporteruser.activity.myrefund.entity;

import java.io.Serializable;

/**
 * 待退款的委托单（/refund/queryrefundlist status=processing 的 res 元素）
 */
public class RefundEntity implements Serializable {

    private String car;
    private String count;
    private String createdTime;
    private String deposit;
    private String destPlace;
    private String entrustNo;
    private String fromPlace;
    private String payTime;
    private String paymentWay;
    private String status;

    public String getCar() {
        return car;
    }

    public String getCount() {
        return count;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public String getDeposit() {
        return deposit;
    }

    public String getDestPlace() {
        return destPlace;
    }

    public String getEntrustNo() {
        return entrustNo;
    }

    public String getFromPlace() {
        return fromPlace;
    }

    public String getPayTime() {
        return payTime;
    }

    public String getPaymentWay() {
        return paymentWay;
    }

    public String getStatus() {
        return status;
    }
}
