/*
 * A district as two public strings, its id and name, with getters.
 */
package com.garlaren.handkerchief.bean;

/** A district (cityArea/queryArea.do). */
public class AreaModel {
    public String areaId, area;

    public String getAreaId() { return areaId; }
    public String getArea() { return area; }
}
