/*
 * Holds one record as a serializable set of thirteen String fields, each behind a getter and
 * setter that store and return the value unchanged, null included.
 */
package com.evtetec.carstransporteruser.activity.myrefund.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class structure; adding,
 * removing or retyping a field changes it, and copies serialized before such a change fail to
 * deserialize afterwards.
 */
public class RecordEntity implements Serializable{

    private String car;
    /**
     * Count is kept as a String, so callers must parse it before doing arithmetic and decide how
     * to treat null or non-numeric text.
     */
    private String count;
    private String createdTime;
    /**
     * Deposit is text as well; no number format or currency is enforced here.
     */
    private String deposit;
    private String destPlace;
    private String entrustNo;
    private String fromPlace;
    private String payTime;
    private String paymentWay;
    /**
     * Status is free text; this class checks it against no set of allowed values.
     */
    private String status;
    private String rno;
    private String reason;
    private String modifyTime;

    public String getCar() {
        return car;
    }

    public void setCar(String car) {
        this.car = car;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getDeposit() {
        return deposit;
    }

    public void setDeposit(String deposit) {
        this.deposit = deposit;
    }

    public String getDestPlace() {
        return destPlace;
    }

    public void setDestPlace(String destPlace) {
        this.destPlace = destPlace;
    }

    public String getEntrustNo() {
        return entrustNo;
    }

    public void setEntrustNo(String entrustNo) {
        this.entrustNo = entrustNo;
    }

    public String getFromPlace() {
        return fromPlace;
    }

    public void setFromPlace(String fromPlace) {
        this.fromPlace = fromPlace;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getPaymentWay() {
        return paymentWay;
    }

    public void setPaymentWay(String paymentWay) {
        this.paymentWay = paymentWay;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRno() {
        return rno;
    }

    public void setRno(String rno) {
        this.rno = rno;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(String modifyTime) {
        this.modifyTime = modifyTime;
    }
}
