/*
 * Wraps one string: getCountry and setCountry read and write the field version.
 */
package com.evtetec.carstransporteruser.entity;

public class Country {

    private String version;

    public String getCountry() {
        return version;
    }

    public void setCountry(String country) {
        this.version = country;
    }
}
