// Baidu location stand-in: the options GlobalApplication.initLocation sets; the stand-in device ignores them.
package com.baidu.location;

public class LocationClientOption {
    public void setCoorType(String coorType) {
    }

    public void setIsNeedAddress(boolean needAddress) {
    }
}
