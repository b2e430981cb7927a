/*
 * Driver's company, photo and coordinates, all Strings; latitude and longitude must be parsed to
 * numbers before use on a map.
 */
package com.evtetec.carstransporteruser.entity;

/**
 * 司机当前位置（/v2_0/transposition/querytransposition 的 res），经纬度为字符串
 */
public class Position {

	private String companyName;
	private String photo;
	private String latitude;
	private String longitude;

	public String getCompanyName() {
		return companyName;
	}

	public String getPhoto() {
		return photo;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}
}
