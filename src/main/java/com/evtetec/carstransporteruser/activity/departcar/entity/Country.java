/*
 * Holds one string that getCountry and setCountry read and write through the version field.
 */
package com.evtetec.carstransporteruser.activity.departcar.entity;

public class Country {
    private String version;

    public String getCountry() {
        return version;
    }

    public void setCountry(String country) {
        this.version = country;
    }
}
