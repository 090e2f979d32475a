/*
 * Serializable holder of product-related fields, with every value kept as a public string.
 */
package com.garlaren.handkerchief.adapter;

import java.io.Serializable;

public class MiddleEntity implements Serializable{
	public String store;
	public String price;
	public String remark;
	public String productId;
	public String catId;
	public String infor;
	public String detailpic;

}
