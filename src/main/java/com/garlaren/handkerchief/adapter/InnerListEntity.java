/*
 * Holds one shared post as public string fields plus two string lists. Implementing Serializable
 * lets the whole object, lists included, go through Java serialization as one unit.
 */
package com.garlaren.handkerchief.adapter;

import java.util.List;

public class InnerListEntity implements java.io.Serializable {
	public String content;
	public String villageName;
	public String agreeNum;
	public String logo;
	public String commentNum;
	public String shareId;
	public String pictures;
	public String userId;
	public String villageId;
	public String nickName;
	public String shareTime;
	public String picNums;
	public String friend;
	public List<String> logs;
	
	/**
	 * 创建日期
	 */
	public String createTime;
	public List<String> pictureList;

}
