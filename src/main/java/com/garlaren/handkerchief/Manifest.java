/*
 * Holds custom permission name strings as compile-time constants, grouped under a nested
 * permission class.
 */
package com.garlaren.handkerchief;

public final class Manifest
{
    public static final class permission
    {
        public static final String C2D_MESSAGE = "com.easemob.chatuidemo.permission.C2D_MESSAGE";
        public static final String JPUSH_MESSAGE = "com.garlaren.handkerchief.permission.JPUSH_MESSAGE";
    }
}
