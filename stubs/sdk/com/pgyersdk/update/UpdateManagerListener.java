// Pgyer update check stand-in: the answer of PgyUpdateManager.register; startDownloadTask downloads nothing.
package com.pgyersdk.update;

import android.app.Activity;

import com.pgyersdk.javabean.AppBean;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class UpdateManagerListener {
    public abstract void onUpdateAvailable(String result);

    public abstract void onNoUpdateAvailable();

    /**
     * Keeps only downloadURL; Pgyer's AppBean also carries version name and notes.
     */
    public static AppBean getAppBeanFromString(String result) {
        try {
            return new AppBean(new JSONObject(result).getJSONObject("data").getString("downloadURL"));
        } catch (JSONException e) {
            return new AppBean("");
        }
    }

    public static void startDownloadTask(Activity activity, String downloadURL) {
    }
}
