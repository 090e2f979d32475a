/*
 * One order as public strings: prices, payment and shipping, contact and address, and times, with
 * getters for the first line of fields.
 */
package com.garlaren.handkerchief.bean;

import java.io.Serializable;

/** An order (order/query*.do). type is "group" or "product". */
public class OrderModel implements Serializable {
    public String orderId, orderNo, totalPrice, realPrice, payStatus, payment, freightFree, shipping, shippingTime,
            remark, picture, contact, mobile, area, address, createTime, payTime;
    /**
     * These six fields have no getters, so callers read the public fields directly.
     */
    public String type, lastTime, endTime, sendTime, chain, invoice;

    public String getOrderId() { return orderId; }
    public String getOrderNo() { return orderNo; }
    /**
     * Prices stay as strings, and totalPrice and realPrice are kept apart.
     */
    public String getTotalPrice() { return totalPrice; }
    public String getRealPrice() { return realPrice; }
    public String getPayStatus() { return payStatus; }
    public String getPayment() { return payment; }
    public String getFreightFree() { return freightFree; }
    public String getShipping() { return shipping; }
    public String getShippingTime() { return shippingTime; }
    public String getRemark() { return remark; }
    public String getPicture() { return picture; }
    public String getContact() { return contact; }
    public String getMobile() { return mobile; }
    public String getArea() { return area; }
    public String getAddress() { return address; }
    public String getCreateTime() { return createTime; }
    public String getPayTime() { return payTime; }
}
