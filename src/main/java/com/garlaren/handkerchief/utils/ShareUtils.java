/*
 * Wraps Umeng's ShareAction for one activity: each share call sends a fixed text and link to the
 * chosen platform, and the callback toasts success, failure or cancellation.
 */
package com.garlaren.handkerchief.utils;

import android.app.Activity;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

/** Shares the app's page to one platform through Umeng and toasts the outcome. */
public class ShareUtils {
    /**
     * Held for both the share action and the callback toasts.
     */
    private final Activity activity;

    public ShareUtils(Activity activity) {
        this.activity = activity;
    }

    /**
     * Each call builds a fresh ShareAction; nothing is kept between shares.
     */
    public void share(SHARE_MEDIA platform) {
        new ShareAction(activity).setPlatform(platform)
                .withText("邻里互助、分享、拼团，快来看看吧").withTargetUrl("http://www.app.example/")
                .setCallback(new UMShareListener() {
                    @Override
                    public void onResult(SHARE_MEDIA p) {
                        ToastUtils.show(activity, "分享成功");
                    }

                    @Override
                    public void onError(SHARE_MEDIA p, Throwable t) {
                        ToastUtils.show(activity, "分享失败");
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA p) {
                        ToastUtils.show(activity, "分享取消");
                    }
                }).share();
    }
}
