/*
 * Holds six String fields as a serializable record with plain getters and setters that accept null
 * and do no checks.
 */
package com.evtetec.carstransporteruser.entity;

import java.io.Serializable;

/**
 * 品牌实体类
 */
public class Brand implements Serializable {

    /**
     * With no serialVersionUID declared, changing these fields changes the derived one and breaks
     * reading earlier serialized copies.
     */
    private String bid;
    private String cnname;
    private String pinyin;
    private String ukname;
    /**
     * Only stored here; nothing in this class derives it from pinyin or cnname, so it stays null
     * until set.
     */
    private String sortLetters;
    private String logo;

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public String getCnname() {
        return cnname;
    }

    public void setCnname(String cnname) {
        this.cnname = cnname;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getUkname() {
        return ukname;
    }

    public void setUkname(String ukname) {
        this.ukname = ukname;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

}
