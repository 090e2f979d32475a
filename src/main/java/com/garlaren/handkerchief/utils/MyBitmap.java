/*
 * Singleton helper that resolves a picked image Uri to a file path through the media store, and
 * decodes a file using the screen's pixel size.
 */
package com.garlaren.handkerchief.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;

import java.io.File;

/** Picture file helpers: the path behind a picked Uri, and a file decoded down to the screen size. */
public class MyBitmap {
    private static final MyBitmap INSTANCE = new MyBitmap();

    protected MyBitmap() {
    }

    public static MyBitmap getInstance() {
        return INSTANCE;
    }

    public String getPath(Context context, Uri uri) {
        if (uri == null) return null;
        // file: Uris already carry the path; others go to the content resolver.
        if ("file".equals(uri.getScheme())) return uri.getPath();
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        // With no cursor or no first row the Uri's own path is returned as a fallback.
        if (cursor == null) return uri.getPath();
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : uri.getPath();
        } finally {
            // The finally block closes the cursor on every path, including the fallback return.
            cursor.close();
        }
    }

    public Bitmap reSizeBitmap(Context context, File file) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return BitmapUtils.LoadBigImg(file.getAbsolutePath(), dm.widthPixels, dm.heightPixels);
    }
}
