/*
 * Plain holder for one record: userId, recordId, recordName, number and createTime.
 */
package com.garlaren.handkerchief.adapter;

public class YongJinMingXiEntity {
    public String userId;
    public String recordId;
    public String recordName;
    public String number;
    public String createTime;
}
