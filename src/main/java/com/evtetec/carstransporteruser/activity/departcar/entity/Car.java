/*
 * Carries sender, receiver, route, vehicle and price details as plain String fields, and turns
 * server JSON into Car objects. resloveCpListJ parses a JSON array text and hands each element to
 * resolveCp. resolveCp fills only car, carModel and cid, so every other field of a parsed Car
 * stays null. Neither parser throws: errors are printed, and whatever was built up to that point
 * is returned. The two static methods share no state and need no call order.
 */
package com.evtetec.carstransporteruser.activity.departcar.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every field is a String, count, fromDate and param2 included, so the class does no conversion
 * and Java serialization writes the values as they are.
 */
public class Car implements Serializable {
    private String uid;//用户id 委托人
    private String billNo;//订单号
    private String assessment;
    private String car;//车辆型号（品牌/系列/车款）
    private String carCondition;
    private String carDelivery;
    private String carLift;
    private String carModel;//车型
    private String carRun;//行驶方式
    private String count;//车辆数量
    private String destPlace;//目的城市
    private String entrustNo;//委托单id
    private String fromDate;//出发时间
    private String fromPlace;//出发城市
    private String param2;//运费
    private String receiver;//收车人
    private String receiverAddress;//收车地址
    private String receiverAddressLocation;//收车地址
    private String receiverCard;//收车人身份证
    private String receiverMobile;//收车人联系电话
    private String sender;//发车人
    private String senderCompany;//发车人企业
    private String senderMobile;//发车人联系电话
    private String startCity;//出发地
    private String status;//状态
    private String carType;//车辆类型
    private String senderAddress;//发车地址
    private String senderAddressLocation;//发车地址

    private String receiverCardImg;//收车人身份证照片
    private String cid;//车辆id
    private String vehicleType;//车辆类型
    /**
     * autonos is a single String, not a list. Any splitting into several values happens outside
     * this class.
     */
    private String autonos;//车架号

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public void setVehicleType(String vehicleType) {
        this.vehicleType = vehicleType;
    }

    public String getReceiverCardImg() {
        return receiverCardImg;
    }

    public void setReceiverCardImg(String receiverCardImg) {
        this.receiverCardImg = receiverCardImg;
    }

    public String getAssessment() {
        return assessment;
    }

    public void setAssessment(String assessment) {
        this.assessment = assessment;
    }

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public String getCar() {
        return car;
    }

    public void setCar(String car) {
        this.car = car;
    }

    public String getCarCondition() {
        return carCondition;
    }

    public void setCarCondition(String carCondition) {
        this.carCondition = carCondition;
    }

    public String getCarDelivery() {
        return carDelivery;
    }

    public void setCarDelivery(String carDelivery) {
        this.carDelivery = carDelivery;
    }

    public String getCarLift() {
        return carLift;
    }

    public void setCarLift(String carLift) {
        this.carLift = carLift;
    }

    public String getCarModel() {
        return carModel;
    }

    public void setCarModel(String carModel) {
        this.carModel = carModel;
    }

    public String getCarRun() {
        return carRun;
    }

    public void setCarRun(String carRun) {
        this.carRun = carRun;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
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

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getReceiverAddress() {
        return receiverAddress;
    }

    public void setReceiverAddress(String receiverAddress) {
        this.receiverAddress = receiverAddress;
    }

    public String getReceiverAddressLocation() {
        return receiverAddressLocation;
    }

    public void setReceiverAddressLocation(String receiverAddressLocation) {
        this.receiverAddressLocation = receiverAddressLocation;
    }

    public String getReceiverCard() {
        return receiverCard;
    }

    public void setReceiverCard(String receiverCard) {
        this.receiverCard = receiverCard;
    }

    public String getReceiverCompany() {
        return receiverCompany;
    }

    public void setReceiverCompany(String receiverCompany) {
        this.receiverCompany = receiverCompany;
    }

    public String getReceiverMobile() {
        return receiverMobile;
    }

    public void setReceiverMobile(String receiverMobile) {
        this.receiverMobile = receiverMobile;
    }

    /**
     * Although it is declared among the methods, receiverCompany is an ordinary instance field.
     * Field position in Java does not affect the getter and setter above it.
     */
    private String receiverCompany;//收车人企业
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

    public String getSenderAddressLocation() {
        return senderAddressLocation;
    }

    public void setSenderAddressLocation(String senderAddressLocation) {
        this.senderAddressLocation = senderAddressLocation;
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

    public String getStartCity() {
        return startCity;
    }

    public void setStartCity(String startCity) {
        this.startCity = startCity;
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

    public String getCarType() {
        return carType;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }



    /**
     * Builds a Car from one JSON object by reading the keys car, model and cid, and the model key
     * goes into carModel. A missing key gives an empty string rather than null. For example, an
     * object with car A and cid 7 but no model yields car A, carModel empty and cid 7. Because has
     * is checked before each getString, a JSONException can only come from a key that is present.
     * It is printed, and the Car is returned with only the fields set before that key.
     */
    public static Car resolveCp(JSONObject obj) {
        Car contactPeople = new Car();
        try {
            contactPeople.setCar(obj.has("car") ? obj
                    .getString("car") : "");
            contactPeople
                    .setCarModel(obj.has("model") ? obj
                            .getString("model") : "");
            contactPeople.setCid(obj.has("cid") ? obj
                    .getString("cid")
                    : "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return contactPeople;

    }

    /**
     * Parses response as a JSON array and maps each element through resolveCp, keeping the array
     * order. Any exception stops the loop, whether from text that is not an array or from an
     * element that is not an object. It is printed, and the list holds the Cars added so far. So
     * bad input gives an empty or shortened list, never null.
     */
    public static List<Car> resloveCpListJ(String response) {
        List<Car> contactPeoples = new ArrayList<Car>();
        try {
            JSONArray jsonArr = new JSONArray(response);
            // The length is read once. The array is not changed inside the loop, so the bound
            // stays correct.
            int len = jsonArr.length();
            for (int i = 0; i < len; i++) {
                contactPeoples.add(resolveCp(jsonArr.getJSONObject(i)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return contactPeoples;
    }

    public String getParam2() {
        return param2;
    }

    public void setParam2(String param2) {
        this.param2 = param2;
    }

    /**
     * value is not filled by resolveCp. It changes only through setValue.
     */
    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getAutonos() {
        return autonos;
    }

    public void setAutonos(String autonos) {
        this.autonos = autonos;
    }
}
