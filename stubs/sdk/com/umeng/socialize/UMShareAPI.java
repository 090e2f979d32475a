// Umeng social stand-in: getPlatformInfo() signs in at once, answering onComplete on the main thread with a user
// derived from the platform: uid = openid = "<platform>_user" (e.g. "weixin_user"), name = "<PLATFORM> user".
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        final Map<String, String> data = new HashMap<String, String>();
        String uid = platform.name().toLowerCase() + "_user";
        data.put("uid", uid);
        data.put("openid", uid);
        data.put("name", platform.name() + " user");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                listener.onComplete(platform, 2, data);
            }
        });
    }
}
