/*
 * Serializable group-purchase record for a product. It carries timing, city and price strings plus
 * a list of rule entries.
 */
package com.garlaren.handkerchief.adapter;

import java.io.Serializable;
import java.util.List;

public class GroupEntity implements Serializable{
	public String productId;
	public String groupId;
	public String groupNum;
	public String groupPic;
	public String lastTime;
	public String refState;
	public String deliveryTime;
	public String cityId;
	public List<TuanZhanRuler> rules;
	public String logo;
	public String title;
	public String basePrice;
	
	/**
	 * One rule of a group, expressed as a groupKey/groupValue string pair tied to its groupId.
	 */
	class TuanZhanRuler{
		public String ruleId;
		public String groupId;
		public String groupKey;
		public String groupValue;
	}
}
