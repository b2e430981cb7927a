/*
 * Serializable brand record of id, Chinese and English names, pinyin, logo and a sort key, each a
 * String with a plain getter and setter. Nothing here fills or checks the values.
 */
package com.evtetec.carstransporteruser.activity.departcar.entity;

import java.io.Serializable;

public class Brand implements Serializable{
    private String bid;
    private String cnname;
    private String pinyin;
    private String ukname;
    private String logo;
    /**
     * sortLetters is not computed in this class. CityData derives a similar first-character key
     * for CityItem, but Brand returns whatever a caller last set.
     */
    private String sortLetters;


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
