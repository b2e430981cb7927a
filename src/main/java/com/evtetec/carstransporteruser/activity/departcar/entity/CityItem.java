/*
 * A plain holder for a city's name and sortLetters. ChooseCityActivity sorts and groups by
 * sortLetters, so a null value there would throw during the sort.
 */
package com.evtetec.carstransporteruser.activity.departcar.entity;

/**
 * 城市列表项：城市名和分组用的首字母
 */
public class CityItem {
    private String cityName;
    private String sortLetters;

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
