/*
 * Shows a list of picture paths, taken from the "images" extra, as full-screen swipeable pages.
 * The adapter builds each page on demand as an ImageView and fills it through one shared xUtils
 * BitmapUtils, using the fixed server prefix plus the path. Tapping any page closes the activity.
 * The pager gets its adapter before setCurrentItem, so the "position" extra can pick the starting
 * page.
 */
package com.garlaren.handkerchief.ui.activity.add;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garlaren.handkerchief.R;
import com.garlaren.handkerchief.view.MyViewPager;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;

/**
 * Full-screen pager over a share's pictures ("images", paths under the server), opened at "position"; a tap closes it.
 */
public class ImageShower extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imageshower);
        final ArrayList<String> images = getIntent().getStringArrayListExtra("images");
        // One loader is shared by every page the adapter builds, rather than one per page.
        final BitmapUtils bitmapUtils = new BitmapUtils(this);
        MyViewPager pager = (MyViewPager) findViewById(R.id.view_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // An identity check is enough because instantiateItem returns the page view itself
                // as its key.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(ImageShower.this);
                // The path is appended to the prefix unchanged, so "a/b.jpg" becomes the prefix
                // followed by "a/b.jpg".
                bitmapUtils.display(image, "http://www.server.example/" + images.get(position));
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Pages that leave the pager's kept range are removed here, and instantiateItem
                // rebuilds them when they come back.
                container.removeView((View) object);
            }
        });
        // Without the extra, index 0 opens the first picture.
        pager.setCurrentItem(getIntent().getIntExtra("position", 0));
    }
}
