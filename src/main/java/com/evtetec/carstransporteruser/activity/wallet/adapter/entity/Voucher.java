/*
 * Holds one voucher record and turns JSON text into vouchers. resolveCp copies each known key of a
 * JSON object into a new Voucher, and resloveCpListJ parses a JSON array and calls resolveCp on
 * each element in order. Parse errors are printed, not thrown, so a caller can get back a partly
 * filled voucher or a shorter list. Field names match the JSON keys exactly, so Gson can also fill
 * the class by reflection, as the wallet fragments do.
 */
package com.evtetec.carstransporteruser.activity.wallet.adapter.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serializable, so every field must stay of a serializable type; today each field is a String or a
 * double.
 */
public class Voucher implements Serializable {
	/**
	 * The only numeric field; org.json's getDouble also accepts a numeric string such as "12.5".
	 */
	private double amount;
	/**
	 * This and every other field keep the raw string from the JSON, with no date or number parsing
	 * done in this class.
	 */
	private String expiration_days;
	private String voucher_id;
	private String status;
    private String bind_time;
    private String voucher_no;
    private String start_time;
    private String voucher_dsc;
    private String expiration_time;
    private String voucher_name;
    private String chanel_name;

	public double getAmount() {
		return amount;
	}
	public void setAmount(double amount) {
		this.amount = amount;
	}
	public String getExpiration_days() {
		return expiration_days;
	}
	public void setExpiration_days(String expiration_days) {
		this.expiration_days = expiration_days;
	}
	public String getVoucher_id() {
		return voucher_id;
	}
	public void setVoucher_id(String voucher_id) {
		this.voucher_id = voucher_id;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getBind_time() {
		return bind_time;
	}
	public void setBind_time(String bind_time) {
		this.bind_time = bind_time;
	}
	public String getVoucher_no() {
		return voucher_no;
	}
	public void setVoucher_no(String voucher_no) {
		this.voucher_no = voucher_no;
	}
	public String getStart_time() {
		return start_time;
	}
	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}
	public String getVoucher_dsc() {
		return voucher_dsc;
	}
	public void setVoucher_dsc(String voucher_dsc) {
		this.voucher_dsc = voucher_dsc;
	}
	public String getExpiration_time() {
		return expiration_time;
	}
	public void setExpiration_time(String expiration_time) {
		this.expiration_time = expiration_time;
	}
	
	public String getVoucher_name() {
		return voucher_name;
	}
	public void setVoucher_name(String voucher_name) {
		this.voucher_name = voucher_name;
	}
	
	public String getChanel_name() {
		return chanel_name;
	}
	public void setChanel_name(String chanel_name) {
		this.chanel_name = chanel_name;
	}

	/**
	 * Builds a voucher from one JSON object and checks each key with has() first. A missing amount
	 * becomes 0 and any other missing key becomes an empty string, so {"voucher_id":"7"} gives
	 * amount 0.0, voucher_id "7" and "" for the rest.
	 */
	public static Voucher resolveCp(JSONObject jsonObject) {
		Voucher voucher = new Voucher();
		try {
			voucher.setAmount(jsonObject.has("amount") ? jsonObject.getDouble("amount") : 0);
			voucher.setExpiration_days(jsonObject.has("expiration_days") ? jsonObject.getString("expiration_days") : "");
			voucher.setVoucher_id(jsonObject.has("voucher_id") ? jsonObject.getString("voucher_id") : "");
			voucher.setStatus(jsonObject.has("status") ? jsonObject.getString("status") : "");
			voucher.setBind_time(jsonObject.has("bind_time") ? jsonObject.getString("bind_time") : "");
			voucher.setVoucher_no(jsonObject.has("voucher_no") ? jsonObject.getString("voucher_no") : "");
			voucher.setStart_time(jsonObject.has("start_time") ? jsonObject.getString("start_time") : "");
			voucher.setVoucher_dsc(jsonObject.has("voucher_dsc") ? jsonObject.getString("voucher_dsc") : "");
			voucher.setExpiration_time(jsonObject.has("expiration_time") ? jsonObject.getString("expiration_time") : "");
			voucher.setVoucher_name(jsonObject.has("voucher_name") ? jsonObject.getString("voucher_name") : "");

            voucher.setChanel_name(jsonObject.has("chanel_name") ? jsonObject.getString("chanel_name") : "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return voucher;
	}
	
	/**
	 * Parses a JSON array string into vouchers in array order; a null, empty or malformed string
	 * yields an empty list instead of an exception.
	 */
	public static List<Voucher> resloveCpListJ(String data) {
		ArrayList<Voucher> vouchers = new ArrayList<Voucher>();
		try {
			JSONArray jsonArr = new JSONArray(data);
			int len = jsonArr.length();
			for (int i = 0; i < len; i++) {
				JSONObject jsonObject = jsonArr.getJSONObject(i);
				vouchers.add((resolveCp(jsonObject)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return vouchers;
	}

}
