package com.garlaren.handkerchief.bean;

/** A city (cityArea/queryCity.do); cityKey is the initial letter, hot "1" = hot city. */
public class CityModel {
    public String city, cityId, cityKey, hot;

    public String getCity() { return city; }
    public String getCityId() { return cityId; }
    public String getHot() { return hot; }
}
