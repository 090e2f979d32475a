package com.garlaren.handkerchief.bean;

import com.garlaren.handkerchief.adapter.VillageEntity;

/** A village (village/queryBy*.do); userId is the head's id, status "1" = opened. */
public class VillageModel extends VillageEntity {
    public String getVillageId() { return villageId; }
    public String getVillageName() { return villageName; }
    public String getAreaId() { return areaId; }
    public String getUserId() { return userId; }
    public String getStatus() { return status; }
}
