/*
 * Plain holder that fastjson fills from each consumption record in the response.
 */
package com.garlaren.handkerchief.ui.activity.add;

public class XiaoFeiJiLuEntity {
	
	
	public String recordId;
	public String userId;
	public String recordName;
	public String type;
	public String number;
	public String createTime;
}
