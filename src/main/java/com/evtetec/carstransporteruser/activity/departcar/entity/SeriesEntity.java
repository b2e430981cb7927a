/*
 * Serializable record for one vehicle series, holding brand id, series id, Chinese and English
 * names, model, type and version, all as Strings. Nothing here parses, derives or checks values.
 * Every getter returns exactly what its setter last stored, or null before that.
 */
package com.evtetec.carstransporteruser.activity.departcar.entity;

import java.io.Serializable;

public class SeriesEntity implements Serializable{
    /**
     * autoType and autoVersion have no comment and no use here, and are only stored and returned.
     */
    private String autoType;
    private String autoVersion;
    private String bid;//品牌id
    private String cnname;//中文名
    private String sid;//车系Id
    /**
     * model is a String, unlike any list of models, so callers decide its format.
     */
    private String model;
    private String ukname;

    public String getAutoType() {
        return autoType;
    }

    public void setAutoType(String autoType) {
        this.autoType = autoType;
    }

    public String getAutoVersion() {
        return autoVersion;
    }

    public void setAutoVersion(String autoVersion) {
        this.autoVersion = autoVersion;
    }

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

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getUkname() {
        return ukname;
    }

    public void setUkname(String ukname) {
        this.ukname = ukname;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }
}
