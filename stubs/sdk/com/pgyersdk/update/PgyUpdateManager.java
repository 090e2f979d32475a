// Pgyer update check stand-in: register() answers on the main thread "no update", unless the system property
// pgyer.newVersion names a newer build, which it then reports as available.
package com.pgyersdk.update;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class PgyUpdateManager {
    public static void register(Activity activity, final UpdateManagerListener listener) {
        final String build = System.getProperty("pgyer.newVersion", "");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (build.isEmpty()) {
                    listener.onNoUpdateAvailable();
                    return;
                }
                try {
                    JSONObject data = new JSONObject().put("versionName", build)
                            .put("downloadURL", "https://www.pgyer.com/" + build).put("releaseNote", "");
                    listener.onUpdateAvailable(new JSONObject().put("code", 0).put("data", data).toString());
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }
}
