/*
 * Holds one account record: amount, bill number, payment type, description, income flag and
 * timestamp.
 */
package com.evtetec.carstransporteruser.entity;

import java.io.Serializable;

public class RecordEntity implements Serializable {
/**
 * amount is a boxed Double, so it may be null, and unboxing a null into a double throws
 * NullPointerException.
 */
private Double amount;
private String bill_no;
private String bill_pay_type;
private String dsc;
/**
 * This is a primitive, so it reads false until set; its getter is named is_income().
 */
private boolean is_income;
private String timestamp;
public String getBill_pay_type() {
	return bill_pay_type;
}
public void setBill_pay_type(String bill_pay_type) {
	this.bill_pay_type = bill_pay_type;
}
public Double getAmount() {
	return amount;
}
public void setAmount(Double amount) {
	this.amount = amount;
}
public String getTimestamp() {
	return timestamp;
}
public void setTimestamp(String timestamp) {
	this.timestamp = timestamp;
}
public boolean is_income() {
	return is_income;
}
public void setIs_income(boolean is_income) {
	this.is_income = is_income;
}
public String getDsc() {
	return dsc;
}
public void setDsc(String dsc) {
	this.dsc = dsc;
}
public String getBill_no() {
	return bill_no;
}
public void setBill_no(String bill_no) {
	this.bill_no = bill_no;
}


}
