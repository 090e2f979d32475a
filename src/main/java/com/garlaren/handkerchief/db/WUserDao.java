package com.garlaren.handkerchief.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.garlaren.handkerchief.bean.UserModel;
import com.google.gson.Gson;

/** Keeps the single signed-in user as JSON in the private prefs file "user_db". */
public class WUserDao {
    private final SharedPreferences prefs;

    WUserDao(Context context) {
        prefs = context.getSharedPreferences("user_db", Context.MODE_PRIVATE);
    }

    /** The stored user, or null when none was stored. */
    public UserModel getUser() {
        String json = prefs.getString("user", null);
        return json == null ? null : new Gson().fromJson(json, UserModel.class);
    }

    public void addUser(UserModel user) {
        prefs.edit().putString("user", new Gson().toJson(user)).apply();
    }

    public void updateUser(UserModel user) {
        addUser(user);
    }
}
