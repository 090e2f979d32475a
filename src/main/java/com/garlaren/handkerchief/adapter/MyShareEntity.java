/*
 * Groups a list of InnerListEntity posts under one day string.
 */
package com.garlaren.handkerchief.adapter;

import java.util.List;

public class MyShareEntity {
	public List<InnerListEntity> shares;

	public String day;
}
