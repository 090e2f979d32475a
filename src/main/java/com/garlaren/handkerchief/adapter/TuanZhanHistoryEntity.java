/*
 * Serializable data holder for one product entry, with names, prices, counts, pictures and flags;
 * every field is public and all but one are strings.
 */
package com.garlaren.handkerchief.adapter;

import java.io.Serializable;
import java.util.List;

public class TuanZhanHistoryEntity implements Serializable
{

    public String special;
    public String deduction;
    public String togroupCount;
    public String buyCount;
    public String detailPic;
    public String commission;
    public String beautiful;
    public String intro;
    public String price;
    public String catId;
    public String logo;
    public String returnFood;
    public String commentCount;
    public String productName;
    public String productId;
    public String refState;
    public String nums;
    public String hot;
    public String specialPrice;
    public String score;
    public String remark;
    public String groupPic;
    public String rollPic;
    public String news;
    public String freeze;
    /**
     * This is the only field that isn't a string: a list of picture strings kept alongside the
     * single rollPic string.
     */
    public List<String> rollPics;
    public String green;
    public String store;

}
