package com.garlaren.handkerchief.adapter;

/**
 * Buyer record; all fields are Strings.
 */
public class GroupListEntiy {
	public String userId;
	public String logo;
	public String nickName;
	
	//userId	String	购买者id 
	//logo	String	购买者头像 
	//nickName	String	购买者姓名
}
