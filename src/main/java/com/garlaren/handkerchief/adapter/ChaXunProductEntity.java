/*
 * Serializable product record with string fields, populated elsewhere. ChaXunAdapter reads hot,
 * green, news, special and beautiful as "0"/non-zero flags, plus buyCount, productName, price and
 * logo.
 */
package com.garlaren.handkerchief.adapter;

import java.io.Serializable;
import java.util.List;

public class ChaXunProductEntity implements Serializable{
	public String productId;
	public String productName;
	public String price;
	public String freeze;
	public String commission;
	public String logo;
	public String catId;
	public String buyCount;
	public String deduction;//活动标识(1-手绢价) 
	public String hot;//热度
	public String refState;
	public String remark;
	public String intro;
	public String detailPic;//正文素材
	public String store;
	public String green;
	public String news;
	public String returnFood;
	public String special;
	public String beautiful;
	public String commentCount;
	public String nums;
	public String togroupCount;
	public String specialPrice;
	public String rollPic;
	/**
	 * Holds multiple picture paths, next to the single rollPic string.
	 */
	public List<String> rollPics;
}
