/*
 * Serializable user profile with plain getters and setters. resolveUserJ builds one from JSON
 * object text and defaults each absent key to an empty string.
 */
package com.evtetec.carstransporteruser.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息；JSON中没有的键解析为空串
 */
public class AppUser implements Serializable {
	private String uid;
	private String uname;
	private String mobile;
	private String password;
	private String photo;
	private String address;
	private String telephone;
	private String type;
	private String company;
	private String integralCode;
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getUname() {
		return uname;
	}
	public void setUname(String uname) {
		this.uname = uname;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getPhoto() {
		return photo;
	}
	public void setPhoto(String photo) {
		this.photo = photo;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getTelephone() {
		return telephone;
	}
	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getCompany() {
		return company;
	}
	public void setCompany(String company) {
		this.company = company;
	}
	public String getIntegralCode() {
		return integralCode;
	}
	public void setIntegralCode(String integralCode) {
		this.integralCode = integralCode;
	}
	/**
	 * 将json解析成用户
	 * @param data
	 * @return
	 */
	public static AppUser resolveUserJ(String data) {
		// The user exists before parsing starts. If the text does not parse at all, all ten fields
		// are null, not empty; a failure partway through keeps the fields already set and leaves
		// the later ones null.
		AppUser user = new AppUser();
		try {
			JSONObject json = new JSONObject(data);
			// E.g. {"uid":"7","uname":"a"} yields uid "7", uname "a" and "" for the other eight
			// fields.
			user.setUid(json.has("uid") ? json.getString("uid") : "");
			user.setUname(json.has("uname") ? json.getString("uname") : "");
			user.setMobile(json.has("mobile") ? json.getString("mobile") : "");
			user.setPassword(json.has("password") ? json.getString("password") : "");
			user.setPhoto(json.has("photo") ? json.getString("photo") : "");
			user.setAddress(json.has("address") ? json.getString("address") : "");
			user.setTelephone(json.has("telephone") ? json.getString("telephone") : "");
			user.setType(json.has("type") ? json.getString("type") : "");
			user.setCompany(json.has("company") ? json.getString("company") : "");
			user.setIntegralCode(json.has("integralCode") ? json.getString("integralCode") : "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The result is never null, so callers cannot tell a parse failure from a user with null
		// fields except by checking the fields.
		return user;
	}
}
