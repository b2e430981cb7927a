/*
 * Describes one quote for an order as strings. It combines the quote itself (id, price, status),
 * the quoting company's profile (name, phones, address, description, licence and etc pictures),
 * and route, vehicle, insurance and timing details. resolveQuoteList maps one JSONObject onto
 * every field, resloveQuoteListJ applies it across a JSON array string, and resloveQuoteDetailJ
 * applies it to a single object string. Absent keys get one of two defaults chosen per field, ""
 * or "--", so code checking for a missing value must know which one applies to that field.
 */
package com.evtetec.carstransporteruser.activity.commission.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报价信息
 * ClassName:Quote
 */
@SuppressWarnings("ALL")
public class Quote implements Serializable {
    /**
     * bmobile and btelephone are the last two keys read in resolveQuoteList, so any earlier
     * getString failure leaves both null.
     */
    private String bmobile;//公司手机号码
    private String btelephone;//公司固定电话
    private String startCity;//始发城市
    private String desCity;//目的城市
    private String carType;//车辆类型
    private String insuranceType;//保险类型
    /**
     * The field name differs from its accessors: getInsurance and setInsurance read and write
     * insureance, and the JSON key read for it is also "insureance".
     */
    private String insureance;//保险
    private String pickTime;//取车时间
    private String pickTimeType;//取车约时
    private String arriveTime;//到达时间
    private String arriveTimeType;//到达约时
    private String remark;//备注
    private String carId;//车辆id
    private String carNo;//车牌号
    private String province;//省份
    private String city;//城市
    /**
     * businessLicencePic and autopassPic take whatever string the JSON gives, or "--" when absent,
     * so "--" here is a placeholder and not a usable picture value.
     */
    private String businessLicencePic;//营业执照图片
    private String autopassPic;//etc图片
    private String autopass;//是否etc用户
    private String address;//地址
    private String desc;//公司简介
    private String companyId;//公司id
    /**
     * eid is filled from the key "eid", or "--" when absent, independently of entrustNo.
     */
    private String eid;
    private String entrustNo;//委托订单号
    private String companyStatus;//公司状态
    private String createdTime;//创建时间

    private String insuranceCompany;//保险公司
    private String name;//公司名
    private String qid;//报价id
    /**
     * qprice keeps the exact JSON text; no number parsing or formatting happens in this class.
     */
    private String qprice;//报出的价格
    private String quoteStatus;//报价状态
    private String businessLiceneceCode;

    public String getBmobile() {
        return bmobile;
    }

    public void setBmobile(String bmobile) {
        this.bmobile = bmobile;
    }

    public String getBtelephone() {
        return btelephone;
    }

    public void setBtelephone(String btelephone) {
        this.btelephone = btelephone;
    }

    public String getStartCity() {
        return startCity;
    }

    public void setStartCity(String startCity) {
        this.startCity = startCity;
    }

    public String getDesCity() {
        return desCity;
    }

    public void setDesCity(String desCity) {
        this.desCity = desCity;
    }

    public String getCarType() {
        return carType;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    public String getInsuranceType() {
        return insuranceType;
    }

    public void setInsuranceType(String insuranceType) {
        this.insuranceType = insuranceType;
    }

    public String getInsurance() {
        return insureance;
    }

    public void setInsurance(String insureance) {
        this.insureance = insureance;
    }

    public String getPickTime() {
        return pickTime;
    }

    public void setPickTime(String pickTime) {
        this.pickTime = pickTime;
    }

    public String getPickTimeType() {
        return pickTimeType;
    }

    public void setPickTimeType(String pickTimeType) {
        this.pickTimeType = pickTimeType;
    }

    public String getArriveTime() {
        return arriveTime;
    }

    public void setArriveTime(String arriveTime) {
        this.arriveTime = arriveTime;
    }

    public String getArriveTimeType() {
        return arriveTimeType;
    }

    public void setArriveTimeType(String arriveTimeType) {
        this.arriveTimeType = arriveTimeType;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCarId() {
        return carId;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public String getCarNo() {
        return carNo;
    }

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getBusinessLicencePic() {
        return businessLicencePic;
    }

    public void setBusinessLicencePic(String businessLicencePic) {
        this.businessLicencePic = businessLicencePic;
    }

    public String getAutopassPic() {
        return autopassPic;
    }

    public void setAutopassPic(String autopassPic) {
        this.autopassPic = autopassPic;
    }

    public String getAutopass() {
        return autopass;
    }

    public void setAutopass(String autopass) {
        this.autopass = autopass;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getEid() {
        return eid;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public String getEntrustNo() {
        return entrustNo;
    }

    public void setEntrustNo(String entrustNo) {
        this.entrustNo = entrustNo;
    }

    public String getCompanyStatus() {
        return companyStatus;
    }

    public void setCompanyStatus(String companyStatus) {
        this.companyStatus = companyStatus;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getInsuranceCompany() {
        return insuranceCompany;
    }

    public void setInsuranceCompany(String insuranceCompany) {
        this.insuranceCompany = insuranceCompany;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getQid() {
        return qid;
    }

    public void setQid(String qid) {
        this.qid = qid;
    }

    public String getQprice() {
        return qprice;
    }

    public void setQprice(String qprice) {
        this.qprice = qprice;
    }

    public String getQuoteStatus() {
        return quoteStatus;
    }

    public void setQuoteStatus(String quoteStatus) {
        this.quoteStatus = quoteStatus;
    }

    /**
     * Sets all 32 fields from keys that match their field names. Absent keys default to "" for
     * companyStatus, createdTime, qid, qprice, carType, pickTimeType, arriveTimeType, remark,
     * autopass and businessLiceneceCode, and to "--" for the other twenty-two.
     */
    private static Quote resolveQuoteList(JSONObject jsonObject) {
        Quote quote = new Quote();
        try {
            // If a getString call throws, the catch logs it and returns the quote with earlier
            // setters applied and later fields null. A failure at "qid" leaves only companyStatus,
            // createdTime, insuranceCompany and name set.
            quote.setCompanyStatus(jsonObject.has("companyStatus") ? jsonObject.getString("companyStatus") : "");
            quote.setCreatedTime(jsonObject.has("createdTime") ? jsonObject.getString("createdTime") : "");
            quote.setInsuranceCompany(jsonObject.has("insuranceCompany") ? jsonObject.getString("insuranceCompany") : "--");
            quote.setName(jsonObject.has("name") ? jsonObject.getString("name") : "--");
            quote.setQid(jsonObject.has("qid") ? jsonObject.getString("qid") : "");
            // A missing price becomes "" rather than "--", and parsing "" as a number throws
            // NumberFormatException, so numeric use must check for it first.
            quote.setQprice(jsonObject.has("qprice") ? jsonObject.getString("qprice") : "");
            quote.setQuoteStatus(jsonObject.has("quoteStatus") ? jsonObject.getString("quoteStatus") : "--");
            quote.setStartCity(jsonObject.has("startCity") ? jsonObject.getString("startCity") : "--");
            quote.setDesCity(jsonObject.has("desCity") ? jsonObject.getString("desCity") : "--");
            quote.setCarType(jsonObject.has("carType") ? jsonObject.getString("carType") : "");
            quote.setInsuranceType(jsonObject.has("insuranceType") ? jsonObject.getString("insuranceType") : "--");
            quote.setInsurance(jsonObject.has("insureance") ? jsonObject.getString("insureance") : "--");
            quote.setPickTime(jsonObject.has("pickTime") ? jsonObject.getString("pickTime") : "--");
            // The time-type fields default to "" while pickTime and arriveTime default to "--", so
            // an absent time and an absent time type are told apart by their defaults.
            quote.setPickTimeType(jsonObject.has("pickTimeType") ? jsonObject.getString("pickTimeType") : "");
            quote.setArriveTime(jsonObject.has("arriveTime") ? jsonObject.getString("arriveTime") : "--");
            quote.setArriveTimeType(jsonObject.has("arriveTimeType") ? jsonObject.getString("arriveTimeType") : "");
            quote.setRemark(jsonObject.has("remark") ? jsonObject.getString("remark") : "");
            quote.setCarId(jsonObject.has("carId") ? jsonObject.getString("carId") : "--");
            quote.setCarNo(jsonObject.has("carNo") ? jsonObject.getString("carNo") : "--");
            quote.setProvince(jsonObject.has("province") ? jsonObject.getString("province") : "--");
            quote.setCity(jsonObject.has("city") ? jsonObject.getString("city") : "--");
            quote.setBusinessLicencePic(jsonObject.has("businessLicencePic") ? jsonObject.getString("businessLicencePic") : "--");
            quote.setAutopassPic(jsonObject.has("autopassPic") ? jsonObject.getString("autopassPic") : "--");
            quote.setAutopass(jsonObject.has("autopass") ? jsonObject.getString("autopass") : "");
            quote.setAddress(jsonObject.has("address") ? jsonObject.getString("address") : "--");
            quote.setDesc(jsonObject.has("desc") ? jsonObject.getString("desc") : "--");
            quote.setCompanyId(jsonObject.has("companyId") ? jsonObject.getString("companyId") : "--");
            quote.setEid(jsonObject.has("eid") ? jsonObject.getString("eid") : "--");
            quote.setEntrustNo(jsonObject.has("entrustNo") ? jsonObject.getString("entrustNo") : "--");
            quote.setBusinessLiceneceCode(jsonObject.has("businessLiceneceCode") ? jsonObject.getString("businessLiceneceCode") : "");
            quote.setBmobile(jsonObject.has("bmobile") ? jsonObject.getString("bmobile") : "--");
            quote.setBtelephone(jsonObject.has("btelephone") ? jsonObject.getString("btelephone") : "--");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return quote;
    }

    public String getBusinessLiceneceCode() {
        return businessLiceneceCode;
    }

    public void setBusinessLiceneceCode(String businessLiceneceCode) {
        this.businessLiceneceCode = businessLiceneceCode;
    }

    /**
     * Parses a JSON array string into quotes in index order. Any Exception, such as non-array text
     * or a non-object element, is logged and the quotes built so far are returned, never null. For
     * [{"qid":"7"}] the list holds one quote with qid "7", qprice "" and name "--".
     */
    public static List<Quote> resloveQuoteListJ(String data) {
        List<Quote> list = new ArrayList<>();
        try {
            JSONArray jsonArr = new JSONArray(data);
            int len = jsonArr.length();
            Quote quote = null;
            for (int i = 0; i < len; i++) {
                // resolveQuoteList always returns an object, so each element read adds exactly one
                // entry.
                quote = resolveQuoteList(jsonArr.getJSONObject(i));
                list.add(quote);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * A malformed or non-object string throws JSONException to the caller here, unlike the list
     * parser. The first Quote is replaced by the parser's result, and that parser still swallows
     * key-level failures.
     */
    public static Quote resloveQuoteDetailJ(String data) throws JSONException {
        Quote quote = new Quote();
        JSONObject jsonObject = new JSONObject(data);
        quote = resolveQuoteList(jsonObject);
        return quote;
    }
}
