/*
 * Holds eleven String fields as a serializable record, each read and written through a plain
 * getter and setter that accept null and do no checks.
 */
package com.evtetec.carstransporteruser.entity;

import java.io.Serializable;

/**
 * 车型信息
 */
public class AutoType implements Serializable {

    /**
     * No serialVersionUID is declared, so changing the set or types of these fields changes the
     * derived one and breaks deserializing copies written before the change; allpinyin itself is
     * stored as given, with no case or spacing normalised.
     */
    private String allpinyin;
    private String amcnname;
    private String amid;
    private String bcnname;
    private String bid;
    private String bsamid;
    private String country;
    /**
     * Price is text, so parse it before comparing or doing arithmetic; string order need not match
     * numeric order, e.g. "90" sorts after "120".
     */
    private String price;
    private String scnname;
    private String sid;
    /**
     * Year is also text; parse it before any numeric range check.
     */
    private String year;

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
