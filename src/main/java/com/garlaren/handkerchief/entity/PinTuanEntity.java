package com.garlaren.handkerchief.entity;

import com.garlaren.handkerchief.adapter.TuanZhanHistoryEntity;

/** A group-buy product: the product fields of TuanZhanHistoryEntity plus the group terms. */
public class PinTuanEntity extends TuanZhanHistoryEntity {
    public String groupPrice, groupCut, groupNum, unit, logosmall, endTime, parameter;
}
