/*
 * Holds a message text and its creation time as two serializable String fields with plain
 * accessors.
 */
package com.evtetec.carstransporteruser.entity;

import java.io.Serializable;

public class SysMsgEntity implements Serializable {
    private String alert ;
    /**
     * The creation time is text; it is neither parsed nor checked here.
     */
    private String createdTime ;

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
