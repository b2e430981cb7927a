/*
 * Holds nine String fields as a serializable record, each behind a getter and setter that store
 * and return values unchanged, null included.
 */
package com.evtetec.carstransporteruser.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so adding, removing or retyping a field changes the derived one
 * and copies serialized before that fail to deserialize.
 */
public class DepartEntity implements Serializable {

    private String car;
    /**
     * Count stays text; parse it before arithmetic, handling null and non-numeric input.
     */
    private String count;
    private String deposit;
    private String destPlace;
    /**
     * No date format is enforced; the string is kept exactly as set.
     */
    private String fromDate;
    private String fromPlace;
    private String assessment;
    private String sender;
    /**
     * Kept as unvalidated text, so leading zeros or a plus sign survive as entered.
     */
    private String senderMobile;

    public String getFromPlace() {
        return fromPlace;
    }

    public void setFromPlace(String fromPlace) {
        this.fromPlace = fromPlace;
    }

    public String getDestPlace() {
        return destPlace;
    }

    public void setDestPlace(String destPlace) {
        this.destPlace = destPlace;
    }

    public String getFromDate() {
        return fromDate;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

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

    public String getAssessment() {
        return assessment;
    }

    public void setAssessment(String assessment) {
        this.assessment = assessment;
    }

    public String getDeposit() {
        return deposit;
    }

    public void setDeposit(String deposit) {
        this.deposit = deposit;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getSenderMobile() {
        return senderMobile;
    }

    public void setSenderMobile(String senderMobile) {
        this.senderMobile = senderMobile;
    }
}
