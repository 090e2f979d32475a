/*
 * Serializable holder for one village's id, name, area, lat and lng coordinates as strings,
 * totalFree and status.
 */
package com.garlaren.handkerchief.adapter;

import java.io.Serializable;

public class VillageEntity implements Serializable
{
    public String lng;
    public String villageName;
    public String areaId;
    public String villageId;
    public String totalFree;
    public String userLargeId;
    public String userId;
    public String lat;
    public String status;
}
