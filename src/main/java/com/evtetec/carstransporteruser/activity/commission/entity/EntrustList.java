/*
 * Represents one commission order as strings and parses it from JSON. resolveEntrustList maps one
 * JSONObject onto all twenty fields, resloveEntrustListJ applies it to each element of a JSON
 * array string, and resloveEntrustDetailJ applies it to a single JSON object string. Every absent
 * key is stored as "--", so a field is null only when parsing stopped partway. Amounts and counts
 * such as deposit, count and quoteCount are kept as text and must be converted before any
 * arithmetic.
 */
package com.evtetec.carstransporteruser.activity.commission.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//代表的是委托信息
public class EntrustList implements Serializable {
    private String payTime;//付款时间
    private String assessment;//运输要求
    private String car;//车辆
    private String count;//车辆数量
    /**
     * createdTime, modifyTime, fromDate and payTime keep the exact strings from the JSON; no date
     * parsing happens in this class.
     */
    private String createdTime;//创建时间
    private String deposit;//保证金
    private String destPlace;//订单目的地
    private String entrustNo;//订单号
    private String fromDate;//订单起始日期
    private String fromPlace;//订单始发地
    private String modifyTime;//最近一次修改时间
    private String payType;// 付款类型
    private String paymentWay;//付款方式
    private String quoteCount;//目前订单接单人数
    private String sender;//联系人姓名
    private String senderAddress;//联系人地址
    private String senderCompany;//公司名称
    private String senderMobile;//联系人电话

    /**
     * status holds whatever string the JSON carries, or "--" when the key is absent, so status
     * checks must allow for that placeholder.
     */
    private String status;// 订单状态
    private String uid;// 用户id

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }


    public String getAssessment() {
        return assessment;
    }

    public void setAssessment(String assessment) {
        this.assessment = assessment;
    }

    public String getCar() {
        return car;
    }

    public void setCar(String car) {
        this.car = car;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getDeposit() {
        return deposit;
    }

    public void setDeposit(String deposit) {
        this.deposit = deposit;
    }

    public String getDestPlace() {
        return destPlace;
    }

    public void setDestPlace(String destPlace) {
        this.destPlace = destPlace;
    }

    public String getEntrustNo() {
        return entrustNo;
    }

    public void setEntrustNo(String entrustNo) {
        this.entrustNo = entrustNo;
    }

    public String getFromDate() {
        return fromDate;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public String getFromPlace() {
        return fromPlace;
    }

    public void setFromPlace(String fromPlace) {
        this.fromPlace = fromPlace;
    }

    public String getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(String modifyTime) {
        this.modifyTime = modifyTime;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getPaymentWay() {
        return paymentWay;
    }

    public void setPaymentWay(String paymentWay) {
        this.paymentWay = paymentWay;
    }

    public String getQuoteCount() {
        return quoteCount;
    }

    public void setQuoteCount(String quoteCount) {
        this.quoteCount = quoteCount;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getSenderAddress() {
        return senderAddress;
    }

    public void setSenderAddress(String senderAddress) {
        this.senderAddress = senderAddress;
    }

    public String getSenderCompany() {
        return senderCompany;
    }

    public void setSenderCompany(String senderCompany) {
        this.senderCompany = senderCompany;
    }

    public String getSenderMobile() {
        return senderMobile;
    }

    public void setSenderMobile(String senderMobile) {
        this.senderMobile = senderMobile;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Reads twenty keys with one setter each, defaulting to "--" when has() is false. A key whose
     * getString throws ends the block: the catch logs it and returns the object with earlier
     * fields set and the rest null. For example, a failure on "destPlace" leaves assessment,
     * count, car, createdTime and deposit filled and destPlace onward null.
     */
    private static EntrustList resolveEntrustList(JSONObject jsonObject) {
        EntrustList entrustList = new EntrustList();
        try {
            // "--" is not an empty string, so code that tests these fields for emptiness treats an
            // absent key as present.
            entrustList.setAssessment(jsonObject.has("assessment") ? jsonObject.getString("assessment") : "--");
            entrustList.setCount(jsonObject.has("count") ? jsonObject.getString("count") : "--");
            entrustList.setCar(jsonObject.has("car") ? jsonObject.getString("car") : "--");
            entrustList.setCreatedTime(jsonObject.has("createdTime") ? jsonObject.getString("createdTime") : "--");
            entrustList.setDeposit(jsonObject.has("deposit") ? jsonObject.getString("deposit") : "--");
            entrustList.setDestPlace(jsonObject.has("destPlace") ? jsonObject.getString("destPlace") : "--");
            entrustList.setEntrustNo(jsonObject.has("entrustNo") ? jsonObject.getString("entrustNo") : "--");
            entrustList.setFromDate(jsonObject.has("fromDate") ? jsonObject.getString("fromDate") : "--");
            entrustList.setFromPlace(jsonObject.has("fromPlace") ? jsonObject.getString("fromPlace") : "--");
            entrustList.setModifyTime(jsonObject.has("modifyTime") ? jsonObject.getString("modifyTime") : "--");
            entrustList.setPayType(jsonObject.has("payType") ? jsonObject.getString("payType") : "--");
            entrustList.setPaymentWay(jsonObject.has("paymentWay") ? jsonObject.getString("paymentWay") : "--");
            entrustList.setPayTime(jsonObject.has("payTime") ? jsonObject.getString("payTime") : "--");
            entrustList.setSender(jsonObject.has("sender") ? jsonObject.getString("sender") : "--");
            entrustList.setSenderMobile(jsonObject.has("senderMobile") ? jsonObject.getString("senderMobile") : "--");
            entrustList.setSenderAddress(jsonObject.has("senderAddress") ? jsonObject.getString("senderAddress") : "--");
            entrustList.setSenderCompany(jsonObject.has("senderCompany") ? jsonObject.getString("senderCompany") : "--");
            entrustList.setStatus(jsonObject.has("status") ? jsonObject.getString("status") : "--");
            entrustList.setUid(jsonObject.has("uid") ? jsonObject.getString("uid") : "--");
            entrustList.setQuoteCount(jsonObject.has("quoteCount") ? jsonObject.getString("quoteCount") : "--");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return entrustList;
    }

    /**
     * Turns a JSON array string into orders in index order. Failures are caught as Exception,
     * logged, and the entries parsed so far are returned. "[{...},5]" yields one order because
     * element 1 is not an object, and unparseable text yields an empty list rather than null.
     */
    public static List<EntrustList> resloveEntrustListJ(String data) {
        List<EntrustList> list = new ArrayList<>();
        try {

            JSONArray jsonArr = new JSONArray(data);
            int len = jsonArr.length();
            EntrustList entrustList = null;
            for (int i = 0; i < len; i++) {
                // resolveEntrustList never returns null, so each element fetched as an object adds
                // exactly one entry, even when none of its keys are present.
                entrustList = resolveEntrustList(jsonArr.getJSONObject(i));
                list.add(entrustList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Unlike the list parser, this lets a JSONException from a malformed or non-object string
     * reach the caller, while key-level failures inside resolveEntrustList are still swallowed.
     * The instance created first is replaced by the parser's result.
     */
    public static EntrustList resloveEntrustDetailJ(String data) throws JSONException {
        EntrustList entrustList = new EntrustList();
        JSONObject jsonObject = new JSONObject(data);
        entrustList = resolveEntrustList(jsonObject);
        return entrustList;
    }
}
