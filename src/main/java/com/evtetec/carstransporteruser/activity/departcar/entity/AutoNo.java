/*
 * Serializable holder of four String fields with plain getters and setters. It does no parsing or
 * checking, so each field stays null until its setter runs.
 */
package com.evtetec.carstransporteruser.activity.departcar.entity;

import java.io.Serializable;

public class AutoNo implements Serializable {
    private String aid;//id
    private String autono;//车架号
    private String autonoId;//车架号id
    /**
     * valuation is kept as text. Callers that need a number must parse it themselves.
     */
    private String valuation;//估值

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getAutono() {
        return autono;
    }

    public void setAutono(String autono) {
        this.autono = autono;
    }

    public String getAutonoId() {
        return autonoId;
    }

    public void setAutonoId(String autonoId) {
        this.autonoId = autonoId;
    }

    public String getValuation() {
        return valuation;
    }

    public void setValuation(String valuation) {
        this.valuation = valuation;
    }
}
