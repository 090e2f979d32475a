/*
 * Runs once at process start to set up image loading, push and location. It then keeps app-wide
 * state in static fields, so any component can reach the application, its Context, the registered
 * Activities and the shared LocationClient.
 */
package com.garlaren.handkerchief.global;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

/** The application: open Activities (finished on logout), user id, location client, SDK set-up. */
public class GlobalApplication extends Application {
    private static GlobalApplication instance;
    public static List<Activity> activities = new ArrayList<Activity>();
    public static LocationClient mLocationClient;
    public static boolean isForeground;
    public static Context context;
    private String userId;

    @Override
    public void onCreate() {
        super.onCreate();
        // instance and context are set first; getInstance returns null until this has run.
        instance = this;
        context = this;
        // The list is replaced here, so any Activity added before onCreate would be dropped.
        activities = new ArrayList<Activity>();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        JPushInterface.init(this);
        mLocationClient = new LocationClient(this);
        // initLocation reads mLocationClient, so it must come after the client is created.
        initLocation();
    }

    public static GlobalApplication getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        // There is no duplicate check: adding the same Activity twice stores it twice.
        activities.add(activity);
    }

    public void setUsrId(String userId) {
        this.userId = userId;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and a missing active network both yield false.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Sets the options of mLocationClient: Baidu coordinates, with the address. */
    public static void initLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        mLocationClient.setLocOption(option);
    }
}
