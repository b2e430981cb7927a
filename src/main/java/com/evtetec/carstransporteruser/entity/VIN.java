/*
 * Holds one vehicle's autono and its id, an assessment, an insurance id and price, and a selected
 * flag, all as strings. It parses vehicles from JSON arrays the same way the contact entity parses
 * contacts.
 */
package com.evtetec.carstransporteruser.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VIN implements Serializable {
	/**
	 * The flag is a string, not a boolean, and new objects start as true, so parsed vehicles all
	 * begin selected.
	 */
	private String selected = "true";
	private String assessment;
	private String autono,insuranceId,insurancePrice;
	public String getInsuranceId() {
		return insuranceId;
	}
	public void setInsuranceId(String insuranceId) {
		this.insuranceId = insuranceId;
	}
	public String getInsurancePrice() {
		return insurancePrice;
	}
	public void setInsurancePrice(String insurancePrice) {
		this.insurancePrice = insurancePrice;
	}
	private String autonoId;
	public String getAutonoId() {
		return autonoId;
	}
	public void setAutonoId(String autonoId) {
		this.autonoId = autonoId;
	}

	public String getAutono() {
		return autono;
	}
	public void setAutono(String autono) {
		this.autono = autono;
	}
	public String getSelected() {
		return selected;
	}
	public void setSelected(String selected) {
		this.selected = selected;
	}
	public String getAssessment() {
		return assessment;
	}
	public void setAssessment(String assessment) {
		this.assessment = assessment;
	}
	
	/**
	 * 返回一个解析过的vin
	 * @param json
	 * @return
	 */
	public static VIN resolveCp(JSONObject json){
		// Only autono, assessment and autonoId are read, so insuranceId and insurancePrice stay
		// null. A missing key becomes an empty string.
		VIN cp = new VIN();
		try {
			cp.setAutono(json.has("autono") ? json.getString("autono") : "");
			cp.setAssessment(json.has("assessment") ? json.getString("assessment") : "");
			cp.setAutonoId(json.has("autonoId") ? json.getString("autonoId") : "");
		}catch(JSONException e){
			e.printStackTrace();
		}
		return cp;
	}
	/**
	 * 将json解析成VIN列表
	 * @param data
	 * @return
	 */
	public static List<VIN> resloveCpListJ(String data){
		List<VIN> cps = new ArrayList<VIN>();
		JSONArray jsonArr;
		try {
			// A parse error stops the loop and the vehicles built before it are returned. Text
			// that is not an array gives an empty list.
			jsonArr = new JSONArray(data);
			int len = jsonArr.length();
			for(int i = 0; i < len; ++i){
				VIN cp = VIN.resolveCp(jsonArr.getJSONObject(i));
				cps.add(cp);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return cps;
	}
}
