/*
 * Holds one contact's company, card number, card image, id, mobile and name as strings, and builds
 * contacts from JSON. resloveCpListJ parses JSON array text and hands each element to resolveCp,
 * which copies the six known keys.
 */
package com.evtetec.carstransporteruser.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serializable with no declared serialVersionUID, so Java derives one from the class shape.
 * Changing the fields therefore breaks reading objects serialized before the change.
 */
public class ContactPeople implements Serializable {
	private String company;
	private String contactsCard;
	private String contactsCardImg;
	private String contactsId;
	private String contactsMobile;
	private String contactsName;
	public String getCompany() {
		return company;
	}
	public void setCompany(String company) {
		this.company = company;
	}
	public String getContactsCard() {
		return contactsCard;
	}
	public void setContactsCard(String contactsCard) {
		this.contactsCard = contactsCard;
	}
	public String getContactsCardImg() {
		return contactsCardImg;
	}
	public void setContactsCardImg(String contactsCardImg) {
		this.contactsCardImg = contactsCardImg;
	}
	public String getContactsId() {
		return contactsId;
	}
	public void setContactsId(String contactsId) {
		this.contactsId = contactsId;
	}
	public String getContactsMobile() {
		return contactsMobile;
	}
	public void setContactsMobile(String contactsMobile) {
		this.contactsMobile = contactsMobile;
	}
	public String getContactsName() {
		return contactsName;
	}
	public void setContactsName(String contactsName) {
		this.contactsName = contactsName;
	}
	/**
	 * 返回一个解析过的cp
	 * @param json
	 * @return
	 */
	public static ContactPeople resolveCp(JSONObject json){
		// A missing key becomes an empty string, so for {"contactsName":"A"} only contactsName is
		// non-empty. If getString throws, the remaining setters are skipped and those fields stay
		// null.
		ContactPeople cp = new ContactPeople();
		try {
			cp.setCompany(json.has("company") ? json.getString("company") : "");
			cp.setContactsCard(json.has("contactsCard") ? json.getString("contactsCard") : "");
			cp.setContactsCardImg(json.has("contactsCardImg") ? json.getString("contactsCardImg") : "");
			cp.setContactsId(json.has("contactsId") ? json.getString("contactsId") : "");
			cp.setContactsMobile(json.has("contactsMobile") ? json.getString("contactsMobile") : "");
			cp.setContactsName(json.has("contactsName") ? json.getString("contactsName") : "");
		}catch(JSONException e){
			e.printStackTrace();
		}
		return cp;
	}
	/**
	 * 将json解析成联系人类
	 * @param data
	 * @return
	 */
	public static List<ContactPeople> resloveCpListJ(String data){
		List<ContactPeople> cps = new ArrayList<ContactPeople>();
		JSONArray jsonArr;
		try {
			// Any parse error ends the loop and returns what was built so far. For [{...}, 5,
			// {...}] only the first contact is kept. Text that is not an array yields an empty
			// list, never null.
			jsonArr = new JSONArray(data);
			int len = jsonArr.length();
			for(int i = 0; i < len; ++i){
				ContactPeople cp = ContactPeople.resolveCp(jsonArr.getJSONObject(i));
				cps.add(cp);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return cps;
	}
}
