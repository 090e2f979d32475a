// JPush stand-in: push cannot run here; every call is a no-op.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    public static void init(Context context) {
    }

    public static void onResume(Context context) {
    }

    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
    }
}
