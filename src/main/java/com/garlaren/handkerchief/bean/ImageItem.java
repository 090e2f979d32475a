/*
 * Holds one picked photo as a Bitmap with a getter.
 */
package com.garlaren.handkerchief.bean;

import android.graphics.Bitmap;

/** A picked photo. */
public class ImageItem {
    public Bitmap bitmap;

    public Bitmap getBitmap() { return bitmap; }
}
