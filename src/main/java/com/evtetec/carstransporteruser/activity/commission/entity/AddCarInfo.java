/*
 * Holds five contact strings (company, contact address, id, mobile and name) and builds them from
 * JSON. A private per-object parser copies each known key, and a private array parser runs it over
 * every element of a JSON array string. Keys that are absent become empty strings rather than
 * null.
 */
package com.evtetec.carstransporteruser.activity.commission.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车辆信息
 * AddCarInfo
 */
@SuppressWarnings("ALL")
public class AddCarInfo implements Serializable {
    //公司
    private String company;
    //联系人地址
    private String contactsAddress;
    //联系人id
    private String contactsId;
    //联系人手机号码
    private String contactsMobile;
    //联系人名称
    private String contactsName;


    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getContactsAddress() {
        return contactsAddress;
    }

    public void setContactsAddress(String contactsAddress) {
        this.contactsAddress = contactsAddress;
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
     * Copies each of the five keys when has() finds it, and otherwise sets "". If getString
     * throws, the catch logs the trace and returns the partly filled object. Setters run in order,
     * so fields before the failing key keep their values and later ones stay null.
     */
    private static AddCarInfo resolveAddCarInfoList(JSONObject jsonObject) {
        AddCarInfo addCarInfo = new AddCarInfo();
        try {
            addCarInfo.setCompany(jsonObject.has("company") ? jsonObject.getString("company") : "");
            addCarInfo.setContactsAddress(jsonObject.has("contactsAddress") ? jsonObject.getString("contactsAddress") : "");
            addCarInfo.setContactsId(jsonObject.has("contactsId") ? jsonObject.getString("contactsId") : "");
            addCarInfo.setContactsMobile(jsonObject.has("contactsMobile") ? jsonObject.getString("contactsMobile") : "");
            addCarInfo.setContactsName(jsonObject.has("contactsName") ? jsonObject.getString("contactsName") : "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return addCarInfo;
    }

    /**
     * Parses data as a JSON array and converts each element in index order. Any exception is
     * logged, such as data not being an array or element i not being an object, and the list built
     * so far is returned. So an input whose third element fails yields two entries, and an
     * unparseable string yields an empty list, never null.
     */
    private static List<AddCarInfo> resloveAddCarInfoListJ(String data) {
        List<AddCarInfo> list = new ArrayList<>();
        try {
            JSONArray jsonArr = new JSONArray(data);
            int len = jsonArr.length();
            AddCarInfo carAdd = null;
            for (int i = 0; i < len; i++) {
                carAdd = resolveAddCarInfoList(jsonArr.getJSONObject(i));
                list.add(carAdd);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}
