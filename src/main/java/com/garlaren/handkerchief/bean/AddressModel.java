/*
 * One delivery address as six public strings with read-only getters. Being Serializable, it can be
 * put into Intent extras.
 */
package com.garlaren.handkerchief.bean;

import java.io.Serializable;

/** A delivery address (address/query.do); status "1" = default. */
public class AddressModel implements Serializable {
    public String addressId, name, mobile, area, address, status;

    public String getAddressId() { return addressId; }
    public String getName() { return name; }
    public String getMobile() { return mobile; }
    public String getArea() { return area; }
    public String getAddress() { return address; }
    public String getStatus() { return status; }
}
