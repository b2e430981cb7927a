/*
 * A serializable model holding a car model's year, which is readable only through getYear.
 */
package com.evtetec.carstransporteruser.activity.departcar.entity;

import java.io.Serializable;

/**
 * 车型（按年款分组）
 */
public class AutoMode implements Serializable {
    private String year;//年款
    public String getYear() {
        return year;
    }
}
