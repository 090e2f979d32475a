// Umeng social stand-in: share() sends nothing; it reports success to the callback, if one is set, on the main thread.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareAction {
    private SHARE_MEDIA platform;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    /**
     * Text and target URL are ignored here; Umeng's ShareAction puts them into the shared content.
     */
    public ShareAction withText(String text) {
        return this;
    }

    public ShareAction withTargetUrl(String url) {
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void share() {
        final UMShareListener l = callback;
        final SHARE_MEDIA p = platform;
        if (l != null) new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                l.onResult(p);
            }
        });
    }
}
