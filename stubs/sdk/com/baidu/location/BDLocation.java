// Baidu location stand-in: one report of LocationClient. Without a fix the coordinates are 4.9E-324
// (Double.MIN_VALUE, as the real SDK gives) and the texts null.
package com.baidu.location;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkException = 63;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    int locType;
    double latitude = Double.MIN_VALUE, longitude = Double.MIN_VALUE;
    String city, district, address;

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getAddrStr() {
        return address;
    }

    public String getAddress() {
        return address;
    }
}
