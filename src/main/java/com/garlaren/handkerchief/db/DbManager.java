package com.garlaren.handkerchief.db;

import android.content.Context;

/** Entry to the local store of the signed-in user. */
public class DbManager {
    public static WUserDao getWUserDao(Context context) {
        return new WUserDao(context);
    }
}
