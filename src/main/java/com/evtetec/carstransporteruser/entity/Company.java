/*
 * Read-only holder for a company's name, city, description and phone. No setter or constructor
 * here writes the fields, and only the getters read them.
 */
package com.evtetec.carstransporteruser.entity;

import java.io.Serializable;

/**
 * 物流公司信息（公司详情页）
 */
public class Company implements Serializable {
	private String name;//公司名称
	private String city;//所在城市
	private String desc;//公司简介
	private String btelephone;//公司电话
	public String getName() {
		return name;
	}
	public String getCity() {
		return city;
	}
	public String getDesc() {
		return desc;
	}
	public String getBtelephone() {
		return btelephone;
	}
}
