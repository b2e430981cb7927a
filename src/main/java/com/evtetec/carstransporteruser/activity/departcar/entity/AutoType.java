/*
 * Serializable holder for one vehicle model entry, with its model, brand and series ids and names,
 * pinyin, country, guide price and year. Each field is a String with a plain getter and setter,
 * and no field is derived from another. The class keeps no shared state and needs no call order.
 * Any field may be null until it is set.
 */
package com.evtetec.carstransporteruser.activity.departcar.entity;

import java.io.Serializable;

public class AutoType implements Serializable {
    private String allpinyin;//车型拼音
    private String amcnname;//车型型号
    private String amid;//车型id
    private String bcnname;//品牌中文
    private String bid;//品牌id
    /**
     * bsamid and country have no comment or other use here. They are only stored and returned.
     */
    private String bsamid;
    private String country;
    /**
     * price is a String, so its format and currency are not checked here.
     */
    private String price;//品牌指导价
    private String scnname;//系列中文
    private String sid;//系列id
    /**
     * year is stored as text, so no date or range rule is applied.
     */
    private String year;//年份

    public String getAllpinyin() {
        return allpinyin;
    }

    public void setAllpinyin(String allpinyin) {
        this.allpinyin = allpinyin;
    }

    public String getAmcnname() {
        return amcnname;
    }

    public void setAmcnname(String amcnname) {
        this.amcnname = amcnname;
    }

    public String getAmid() {
        return amid;
    }

    public void setAmid(String amid) {
        this.amid = amid;
    }

    public String getBcnname() {
        return bcnname;
    }

    public void setBcnname(String bcnname) {
        this.bcnname = bcnname;
    }

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public String getBsamid() {
        return bsamid;
    }

    public void setBsamid(String bsamid) {
        this.bsamid = bsamid;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getScnname() {
        return scnname;
    }

    public void setScnname(String scnname) {
        this.scnname = scnname;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }
}
