// xUtils 2 replacement (real work): display() hands the image on to Universal Image Loader.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class BitmapUtils {
    private final Context context;
    private int loadingImage;

    public BitmapUtils(Context context) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    public BitmapUtils configDefaultLoadingImage(int resId) {
        loadingImage = resId;
        return this;
    }

    public void display(final View container, String uri) {
        ImageLoader loader = ImageLoader.getInstance();
        // Images go through the shared Universal Image Loader, set up with its defaults on first
        // use, and not through a cache of this object as in xUtils.
        if (!loader.isInited()) loader.init(ImageLoaderConfiguration.createDefault(context));
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(loadingImage)
                .cacheInMemory(true).cacheOnDisk(true).build();
        if (container instanceof ImageView) {
            loader.displayImage(uri, (ImageView) container, options);
            return;
        }
        loader.loadImage(uri, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                container.setBackground(new BitmapDrawable(container.getResources(), bitmap));
            }
        });
    }
}
