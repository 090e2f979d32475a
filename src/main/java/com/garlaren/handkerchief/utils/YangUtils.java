/*
 * Forwards to DensityUtil.dip2px, so it rounds dp to pixels the same way.
 */
package com.garlaren.handkerchief.utils;

import android.content.Context;

public class YangUtils {
    public static int dip2px(Context context, float dp) {
        return DensityUtil.dip2px(context, dp);
    }
}
