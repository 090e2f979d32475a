package com.garlaren.handkerchief.ui.activity.add;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable so it can travel in an Intent extra. Prices, counts and rates are all strings, so
 * any arithmetic needs parsing first.
 */
public class CaiNiXIHuanEntity implements Serializable {
//所属分类id
    public String catId;
    public String intro;
   //商品描述
    public String remark;
    //单位
    public String nums;
    //非转基因
    public String green;
    //商品id
    public String productId;
    //卖点文案
    public String news;
    //零售价
    public String price;
    //商品名
    public String productName;
    //退货率
    public String refState;
    //转介绍分佣
    public  String commission;
    //好评率
    public String score;
    //商品详细图
    public String detailPic;
    //商品轮播图
    public String rollPic;
    /**
     * List form of the carousel images, kept beside the single rollPic string.
     */
    public List<String> rollPics;
    //库存
    public String store;
    //报扣
    public String deduction;
    //已拼团次数
    public String togroupCount;
    //正品
    public String beautiful;
    //无添加
    public String freeze;
    //logo图片
    public String logo;
    //评论数
    public String commentCount;
    //商品特价
   public String specialPrice;
 //退货率
    public String returnFood;
    public  String special;
}
