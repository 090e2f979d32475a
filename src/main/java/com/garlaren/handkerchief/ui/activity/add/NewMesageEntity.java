/*
 * Holds one news item as parsed from the news list JSON.
 */
package com.garlaren.handkerchief.ui.activity.add;

public class NewMesageEntity {
	public String newsId;
	public String name;
	public String content;
	public String createTime;
	public String imgae;
}
