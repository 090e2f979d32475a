// Baidu location stand-in (a device): start() reports, on the main thread, a GPS fix (locType 61) from the system
// properties location.lat / location.lng (with location.city, location.district, location.address),
// or locType 167 (server error: no fix) when they are not set.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private boolean started;

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        started = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (!started) return;
                BDLocation location = fix();
                for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) l.onReceiveLocation(location);
            }
        });
    }

    public void stop() {
        started = false;
    }

    private static BDLocation fix() {
        BDLocation l = new BDLocation();
        String lat = System.getProperty("location.lat"), lng = System.getProperty("location.lng");
        if (lat == null || lng == null || lat.isEmpty() || lng.isEmpty()) {
            l.locType = BDLocation.TypeServerError;
            return l;
        }
        l.locType = BDLocation.TypeGpsLocation;
        l.latitude = Double.parseDouble(lat);
        l.longitude = Double.parseDouble(lng);
        l.city = System.getProperty("location.city", "");
        l.district = System.getProperty("location.district", "");
        l.address = System.getProperty("location.address", "");
        return l;
    }
}
