/*
 * Logs an error message tagged with the class's simple name.
 */
package com.garlaren.handkerchief.utils;

import android.util.Log;

public class LogUtils {
    public static void e(Class<?> cls, String msg) {
        Log.e(cls.getSimpleName(), msg);
    }
}
