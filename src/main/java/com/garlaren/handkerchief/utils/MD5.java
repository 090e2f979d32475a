/*
 * Hashes bytes with MD5 into lowercase hex.
 */
package com.garlaren.handkerchief.utils;

import java.security.MessageDigest;

public class MD5 {
    /** Lowercase hex MD5 of the bytes. */
    public static String getMessageDigest(byte[] buffer) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(buffer)) {
                // Masking with 0xff turns a negative byte like -1 into ff rather than a
                // sign-extended value.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
