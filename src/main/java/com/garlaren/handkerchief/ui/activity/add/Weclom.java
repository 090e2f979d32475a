/*
 * Shows a first-run guide of coloured text pages, with a row of dot indicators and a button that
 * leads to login. PAGES and COLORS are read by the same index, one entry per page. onCreate adds
 * one ImageView dot per page before setting up the pager, and showPage keeps the dots and the
 * button in step with the current page. The button appears only on the last page; pressing it
 * opens LoginActivity and closes the guide.
 */
package com.garlaren.handkerchief.ui.activity.add;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlaren.handkerchief.R;
import com.garlaren.handkerchief.ui.activity.login.LoginActivity;
import com.garlaren.handkerchief.view.MyViewPager;

/**
 * 首次启动的引导页，最后一页进入登录
 */
public class Weclom extends Activity {
    /**
     * Each entry becomes one pager page, so this array's length sets both the page count and the
     * number of dots.
     */
    private static final String[] PAGES = {"邻里互助，有求必应", "社区分享，生活更近", "特惠拼团，实惠到家"};
    /**
     * Read with the same position as PAGES, so this array needs at least as many entries.
     */
    private static final int[] COLORS = {0xFFE53935, 0xFF43A047, 0xFF1E88E5};
    private MyViewPager viewpager;
    private LinearLayout ll_indicator;
    private Button bt_indx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weclom);
        viewpager = (MyViewPager) findViewById(R.id.viewpager);
        ll_indicator = (LinearLayout) findViewById(R.id.ll_indicator);
        bt_indx = (Button) findViewById(R.id.bt_indx);
        // The dots must exist before showPage runs, because it reads them by child index.
        for (int i = 0; i < PAGES.length; i++) {
            ll_indicator.addView(new ImageView(this));
        }
        viewpager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return PAGES.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TextView page = new TextView(Weclom.this);
                page.setText(PAGES[position]);
                page.setTextSize(24);
                page.setTextColor(0xFFFFFFFF);
                page.setGravity(Gravity.CENTER);
                // Page 1, for example, shows the second text on the second colour.
                page.setBackgroundColor(COLORS[position]);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        viewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // This fires only when the page changes, which is why onCreate also calls
                // showPage(0) to set the initial state.
                showPage(position);
            }
        });
        bt_indx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Weclom.this, LoginActivity.class));
                // Finishing the guide means Back from the login screen does not return to it.
                finish();
            }
        });
        showPage(0);
    }

    private void showPage(int position) {
        for (int i = 0; i < PAGES.length; i++) {
            ((ImageView) ll_indicator.getChildAt(i)).setImageResource(i == position ? R.drawable.dot_focused : R.drawable.dot_normal);
        }
        // With three pages, the button is visible only at position 2 and gone at positions 0 and
        // 1.
        bt_indx.setVisibility(position == PAGES.length - 1 ? View.VISIBLE : View.GONE);
    }
}
