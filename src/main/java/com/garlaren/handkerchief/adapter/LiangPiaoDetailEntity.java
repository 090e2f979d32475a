/*
 * One record with every value kept as a public string; type carries the numeric code that picks
 * the displayed sign.
 */
package com.garlaren.handkerchief.adapter;

public class LiangPiaoDetailEntity {
	 public String recordId;
     public String number;
     public String type;
    public String recordName;
    public String userId;
    public String createTime;
	

}
