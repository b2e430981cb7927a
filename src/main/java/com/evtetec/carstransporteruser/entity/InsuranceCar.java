/*
 * Holds one insured vehicle's autono and price, both as plain strings with no parsing or checks.
 */
package com.evtetec.carstransporteruser.entity;

import java.io.Serializable;

public class InsuranceCar implements Serializable {
	private String autono;
	private String price;
	public String getAutono() {
		return autono;
	}
	public void setAutono(String autono) {
		this.autono = autono;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	
}
