package com.garlaren.handkerchief.adapter;

/**
 * Figures such as amounts and counts arrive as Strings.
 */
public  class FenXiaoEntity{
	
	public String userName;
	public String villageName;
	public String commission;
	public String orderNum;
	public String saleTotal;
	public String registerNum;
	
//	userName	   用户名  
//	villageName	  分销员等级	   
//	commission	  提成金额	   
//	orderNum	  有效订单	   
//	saleTotal	  销售额	   
//	registerNum	  注册人数	
}
