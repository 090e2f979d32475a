/*
 * Holds shipment-tracking result values as public string fields, with no behavior.
 */
package com.garlaren.handkerchief.second;

public class WuLiuResultEntity {
	public String message;
	public String nu;
	public String ischeck;
	public String com;
	public String status;
	public String condition;
	public String state;
	public String time;
	public String context;
}
