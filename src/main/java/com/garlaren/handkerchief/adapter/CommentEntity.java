/*
 * Serializable record for one product comment: author, product, score fields, text and an optional
 * list of picture paths.
 */
package com.garlaren.handkerchief.adapter;

import java.io.Serializable;
import java.util.List;

public class CommentEntity implements Serializable{
	public String commentId;
	public String userId;
	public String nickName;
	public String picture;
	public String productName;
	public String format;
	public String sorce;
	public String rank;
	public String content;
	public String createTime;
	public String brand;
	public String itemId;
	public String productId;
	public String nums;
	public List<String> pictures;
}
