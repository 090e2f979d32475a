/*
 * Shows the image for the Uri passed in the "uriPath" string extra in a single ImageView. The Uri
 * is opened through the ContentResolver, so it works for both the file Uris and the gallery
 * content Uris that NewShareActivity sends. The activity also adds itself to GlobalApplication's
 * list of activities.
 */
package com.garlaren.handkerchief.ui.activity.schoolshare;

import android.app.Activity;
import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import com.garlaren.handkerchief.R;
import com.garlaren.handkerchief.global.GlobalApplication;
import com.garlaren.handkerchief.utils.CommonUtils;

/**
 * 显示传入的 uri 对应的图片
 */

public class PhotoShowActivity extends Activity {


    private ImageView iv_image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_show);
        //把当前Activity添加到Activity的集合中
        GlobalApplication.getInstance().addActivity(this);
        iv_image = (ImageView) findViewById(R.id.iv_image);
        String uriPath = getIntent().getStringExtra("uriPath");
        Bitmap bitmap;
        Uri uri = Uri.parse(uriPath);
        ContentResolver cr = getContentResolver();

        try {
            // If opening or decoding fails, the error is only printed and the ImageView stays
            // empty.
            bitmap = CommonUtils.parseBitmap(PhotoShowActivity.this, cr.openInputStream(uri));
            iv_image.setImageBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
