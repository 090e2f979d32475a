/*
 * Serializable holder for a user's account, profile and village fields, all of them public strings
 * except the villages list.
 */
package com.garlaren.handkerchief.adapter;

import java.io.Serializable;
import java.util.List;

public class UserInforEntity implements Serializable
{
	public String userId;
	public String password;
	public String foodCoupon;
	public String balance;
	public String category;
	public String area;
	public String userName;
	public String disable;
	public String mobile;
	public String villageId;
	public String recordCode;
	public String commission;
	public String villageName;
	public String logo;
	public String helpNum;
	public String trueName;
	public String nickName;
	public String sex;
	public String helpLevel;
	public String createTime;
	public String recordUser;
	public String villageBoss;
	public String userLevel;
	public String orderNum;
	public String saleTotal;
	public String passwordIM;
	public String birthday;
	public String age;
	public String withdraw;
	/**
	 * The nested VillageEntity objects are also Serializable, so the whole object graph can go
	 * through Java serialization.
	 */
	public List<VillageEntity> villages;
	
}
