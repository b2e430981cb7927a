/*
 * Holds six String fields as a serializable record with pass-through getters and setters that
 * accept null and do no checks.
 */
package com.evtetec.carstransporteruser.entity;

import java.io.Serializable;

/**
 * With no serialVersionUID declared, changing the fields changes the derived one and breaks
 * reading earlier serialized copies.
 */
public class SeriesEntity implements Serializable {

    /**
     * autoType and autoVersion are single strings here, not lists or nested objects.
     */
    private String autoType;
    private String autoVersion;
    private String bid;
    private String cnname;
    private String sid;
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

}
