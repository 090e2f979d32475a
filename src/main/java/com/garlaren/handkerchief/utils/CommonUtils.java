/*
 * Helpers for reading streams, decoding bitmaps scaled to a target size, and opening the dialer.
 * parseBitmap reads the whole stream into memory with readStream so it can decode twice: once for
 * the bounds, then with the sample size that calculateInSampleSize picks for the display's width
 * and height.
 */
package com.garlaren.handkerchief.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class CommonUtils {
    /**
     * Reads 4096 bytes at a time until end of stream, then closes the stream it was given, so the
     * caller must not use it afterwards.
     */
    public static byte[] readStream(InputStream is) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = is.read(buffer)) != -1) out.write(buffer, 0, n);
        is.close();
        return out.toByteArray();
    }

    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        // A zero or negative requested side returns 1, meaning no scaling.
        if (reqWidth <= 0 || reqHeight <= 0) return 1;
        // The size doubles while halving again would keep both sides at or above the request.
        // Example: 4000x3000 against 1000x750 goes to 2 (2000x1500), then 4 (1000x750), and stops
        // before 8 because 500 < 1000, giving 4.
        while (options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    public static Bitmap parseBitmap(Activity activity, InputStream is) throws Exception {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        // The stream can be read only once, so it is buffered into a byte array for the two
        // decodes.
        byte[] data = readStream(is);
        BitmapFactory.decodeByteArray(data, 0, data.length, opts);
        opts.inSampleSize = calculateInSampleSize(opts, activity.getWindowManager().getDefaultDisplay().getWidth(),
                activity.getWindowManager().getDefaultDisplay().getHeight());
        opts.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
    }

    /** Opens the dialer on the customer service number. */
    public static void callService(Activity activity) {
        // ACTION_DIAL only fills in the dialer; the user still places the call.
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:400-000-0000")));
    }
}
