package com.garlaren.handkerchief.jpush;

/** From the JPush demo. */
public class ExampleUtil {
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
