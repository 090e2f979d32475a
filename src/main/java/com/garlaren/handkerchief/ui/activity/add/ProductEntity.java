package com.garlaren.handkerchief.ui.activity.add;

import java.io.Serializable;
import java.util.List;

public class ProductEntity implements Serializable {
	public String productId;//产品ID
	public String productName;//产品名
	public String intro;//简介
	public String news;//资讯
	public String remark;//福利
	public String refState;//认证
	public String buyCount;//购买次数
	public String logo;//logo图片
	public String detailPic;//产品详细图片
	public String rollPic;//主页面滚动图片
	public String price;
	public String specialPrice;//特惠价
	public String special;//特惠界面是否显示
	public String green;//环保 0 环  1 环-
	public String beautiful;//美丽 0 丽  1 丽-
	public String freeze;//锁定 0 否 1 是
	public String hot;//热销  0 否   1是

	public String nums;//提成
	public String store;//商店 0 否 1是
	public String score;//评分

	public List<String> rollPics;

	public String commentCount;//评论个数
}
