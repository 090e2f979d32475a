/*
 * Extends MyBitmap with a shared instance, a sampled file decoder and a JPEG writer that steps the
 * quality down to fit a size limit. LoadBigImg reads the image bounds first and lets
 * CommonUtils.calculateInSampleSize choose a power-of-two shrink before the real decode.
 */
package com.garlaren.handkerchief.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;

/** MyBitmap under the name NewHelpActivity/NewShareActivity use, plus sampled loading and compression to a file. */
public class BitmapUtils extends MyBitmap {
    /**
     * Created when the class loads; getInstance returns this same object every time.
     */
    private static final BitmapUtils INSTANCE = new BitmapUtils();

    public static BitmapUtils getInstance() {
        return INSTANCE;
    }

    public static Bitmap LoadBigImg(String path, int width, int height) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this call fills only outWidth and outHeight and loads no
        // pixels.
        BitmapFactory.decodeFile(path, opts);
        opts.inSampleSize = CommonUtils.calculateInSampleSize(opts, width, height);
        opts.inJustDecodeBounds = false;
        // Example: a 4000x3000 file requested at 1000x750 gets sample size 4 and decodes to
        // 1000x750.
        return BitmapFactory.decodeFile(path, opts);
    }

    /** Writes the bitmap as JPEG to path, lowering the quality until it is under 100 KB. */
    public static void compressBmpToFile(Bitmap bmp, String path) {
        if (bmp == null) return;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 90;
        bmp.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // The quality starts at 90 and drops by 10 each pass, but never below 10, so a large image
        // may still exceed 102400 bytes when written. Example: 150 KB at quality 90 and 95 KB at
        // 80 stops at 80.
        while (baos.size() > 100 * 1024 && quality > 10) {
            baos.reset();
            quality -= 10;
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        try {
            FileOutputStream fos = new FileOutputStream(path);
            fos.write(baos.toByteArray());
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
