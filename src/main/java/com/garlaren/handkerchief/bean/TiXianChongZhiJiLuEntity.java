/*
 * Record shown by TiXianChongZhiJiLuAdapter, which parses type and status as integers.
 */
package com.garlaren.handkerchief.bean;

public class TiXianChongZhiJiLuEntity {

    public String recordId;
    public String userId;
    public String type;
    public String recordName;
    public String number;
    public String createTime;
    public String status;

}
