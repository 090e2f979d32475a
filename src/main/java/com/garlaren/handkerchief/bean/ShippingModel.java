/*
 * A shipping method as its id and freight fee, both strings with getters.
 */
package com.garlaren.handkerchief.bean;

/** A shipping method (order/queryShipping.do). */
public class ShippingModel {
    public String shippingId, freightFree;

    public String getShippingId() { return shippingId; }
    public String getFreightFree() { return freightFree; }
}
