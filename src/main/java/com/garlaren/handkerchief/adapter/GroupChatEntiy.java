/*
 * Plain holder for a group chat's id and display name.
 */
package com.garlaren.handkerchief.adapter;

public class GroupChatEntiy {
	public String groupId;
	public String groupName;
}
