// Baidu location stand-in: receives the reports of LocationClient on the main thread.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
