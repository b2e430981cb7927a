/*
 * Serializable holder for one system message; Gson fills alert and createdTime by field name from
 * each entry of the list response's res array.
 */
package com.evtetec.carstransporteruser.activity.msg;

import java.io.Serializable;

public class SysMsgEntity implements Serializable{


    private String alert;
    private String createdTime;

    public String getAlert() {
        return alert;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }
}
