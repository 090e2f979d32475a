/*
 * One cart or order line as public strings plus a local check flag. Only nums and ischeck have
 * setters.
 */
package com.garlaren.handkerchief.bean;

import java.io.Serializable;

/** A cart or order item (cart/query.do, order/queryItem.do); ischeck is local selection state. */
public class CartModel implements Serializable {
    public String cartId, productId, productName, logo, price, nums, brand, format, type, villageMobile;
    public boolean ischeck;

    public String getCartId() { return cartId; }
    public String getProductId() { return productId; }
    public String getProductName() { return productName; }
    public String getLogo() { return logo; }
    public String getPrice() { return price; }
    public String getNums() { return nums; }
    public void setNums(String nums) { this.nums = nums; }
    public String getBrand() { return brand; }
    public String getFormat() { return format; }
    public String getType() { return type; }
    /**
     * The getter is named ischeck, not isIscheck, so callers use cart.ischeck().
     */
    public boolean ischeck() { return ischeck; }
    public void setIscheck(boolean ischeck) { this.ischeck = ischeck; }
}
