/*
 * Builds bottom popups and a full-screen picture pager. One static PopupWindow holds whatever
 * bottom content is showing; showPopwindow replaces it and closeSharePopup dismisses it, so every
 * 确定/取消 handler here closes it through that field. The date and city pickers chain WheelViews
 * through change listeners that rebuild the dependent wheels' adapters from the parent wheel's
 * index, with number lists built by numbers() as zero-padded strings. The picture viewer is a
 * separate Dialog and does not touch the static popup.
 */
package com.garlaren.handkerchief.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garlaren.handkerchief.R;
import com.garlaren.handkerchief.widget.ArrayWheelAdapter;
import com.garlaren.handkerchief.widget.OnWheelChangedListener;
import com.garlaren.handkerchief.widget.WheelView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** The bottom popup (share board, date and city pickers) and the full-screen picture viewer. */
public class PopupUtils {
    /**
     * Listener for selectCity: the wheel overload fires on every wheel change, including the one
     * made while building; the string overload fires on 确定.
     */
    public interface OnFinishListener {
        void onFinish(WheelView wheel);

        void onFinish(String province, String city, String area);
    }

    public interface onSelectFinishListener {
        void onSelectFinish(String year, String month, String day);
    }

    /** Province, then "city:district,district" entries. */
    private static final String[][] AREAS = {
            {"北京市", "北京市:东城区,西城区,朝阳区,海淀区"},
            {"广东省", "广州市:天河区,越秀区,海珠区", "深圳市:福田区,南山区,罗湖区"},
            {"浙江省", "杭州市:西湖区,上城区,滨江区", "宁波市:海曙区,江北区"},
            {"四川省", "成都市:锦江区,武侯区,青羊区"}};

    /**
     * The one bottom popup in use across all callers; showPopwindow replaces it and
     * closeSharePopup clears it.
     */
    private static PopupWindow popup;

    public static void showPopwindow(Activity activity, View view) {
        closeSharePopup();
        // Focusable, so it takes Back and key input while shown.
        popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A transparent background is set so outside taps can dismiss it.
        popup.setBackgroundDrawable(new ColorDrawable(0));
        popup.setOutsideTouchable(true);
        popup.setAnimationStyle(R.style.PopupAnimation);
        // Anchored to the activity's decor view at the bottom edge, full width.
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    public static void closeSharePopup() {
        if (popup != null && popup.isShowing()) popup.dismiss();
        // Cleared even if it was not showing, so a later close does nothing.
        popup = null;
    }

    /** Year/month/day wheels; 确定 hands "yyyy", "MM", "dd" to the listener and closes the popup. */
    public static View getDataPick(Context context, final onSelectFinishListener listener) {
        View view = View.inflate(context, R.layout.dialog_datapick, null);
        final WheelView year = (WheelView) view.findViewById(R.id.year);
        final WheelView month = (WheelView) view.findViewById(R.id.month);
        final WheelView day = (WheelView) view.findViewById(R.id.day);
        // Year wheel index 0 is 1950; a year is firstYear plus the index.
        final int firstYear = 1950;
        year.setAdapter(new ArrayWheelAdapter(numbers(firstYear, Calendar.getInstance().get(Calendar.YEAR))));
        month.setAdapter(new ArrayWheelAdapter(numbers(1, 12)));
        OnWheelChangedListener days = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                Calendar c = Calendar.getInstance();
                // Calendar months are 0-based like the month wheel index, so month index 1 with
                // year index 50 is February 2000, giving 29 days.
                c.set(firstYear + year.getCurrentItem(), month.getCurrentItem(), 1);
                int current = day.getCurrentItem();
                day.setAdapter(new ArrayWheelAdapter(numbers(1, c.getActualMaximum(Calendar.DAY_OF_MONTH))));
                // Keeps the previously chosen day index across the rebuild.
                day.setCurrentItem(current);
            }
        };
        year.addChangingListener(days);
        month.addChangingListener(days);
        // Opens on 1990: index 1990 − 1950 = 40.
        year.setCurrentItem(1990 - firstYear);
        view.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup closes before the listener runs, so the listener may open another one.
                closeSharePopup();
                listener.onSelectFinish(year.getAdapter().getItem(year.getCurrentItem()),
                        month.getAdapter().getItem(month.getCurrentItem()), day.getAdapter().getItem(day.getCurrentItem()));
            }
        });
        // 取消 only closes the popup; the listener is not told.
        view.findViewById(R.id.tv_cancel).setOnClickListener(closer());
        return view;
    }

    /** Province (wv_city), city (wv_ccity) and district (wv_country) wheels in the bottom popup. */
    public static void selectCity(Activity activity, final OnFinishListener listener) {
        View view = View.inflate(activity, R.layout.city_choose_dialog, null);
        final WheelView province = (WheelView) view.findViewById(R.id.wv_city);
        final WheelView city = (WheelView) view.findViewById(R.id.wv_ccity);
        final WheelView area = (WheelView) view.findViewById(R.id.wv_country);
        List<String> provinces = new ArrayList<String>();
        for (String[] p : AREAS) provinces.add(p[0]);
        province.setAdapter(new ArrayWheelAdapter(provinces));
        OnWheelChangedListener change = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // The current province row drives both dependent wheels.
                String[] p = AREAS[province.getCurrentItem()];
                // A province change rebuilds the city list from the names before each colon.
                if (wheel == province) {
                    List<String> cities = new ArrayList<String>();
                    for (int i = 1; i < p.length; i++) cities.add(p[i].split(":")[0]);
                    city.setAdapter(new ArrayWheelAdapter(cities));
                }
                // Any change except on the district wheel rebuilds the district list.
                if (wheel != area) {
                    // Districts of the current city: province 1, city 1 reads "深圳市:福田区,南山区,罗湖区"
                    // and yields three districts.
                    String districts = p[1 + city.getCurrentItem()].split(":")[1];
                    area.setAdapter(new ArrayWheelAdapter(Arrays.asList(districts.split(","))));
                }
                listener.onFinish(wheel);
            }
        };
        province.addChangingListener(change);
        city.addChangingListener(change);
        area.addChangingListener(change);
        // Runs the listener once by hand to fill the city and district wheels before showing,
        // which also calls onFinish(province).
        change.onChanged(province, 0, 0);
        view.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSharePopup();
                listener.onFinish(province.getAdapter().getItem(province.getCurrentItem()),
                        city.getAdapter().getItem(city.getCurrentItem()), area.getAdapter().getItem(area.getCurrentItem()));
            }
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(closer());
        showPopwindow(activity, view);
    }

    /** Full-screen pager over the pictures (relative paths on the picture host), opened at position. */
    public void setDialog(Activity activity, View view, int position, final List<String> pictures) {
        // Not static, so callers need an instance; it uses a separate full-screen Dialog, not the
        // shared popup.
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(view);
        final TextView index = (TextView) view.findViewById(R.id.tv_index);
        ViewPager pager = (ViewPager) view.findViewById(R.id.viewPager);
        final List<ImageView> pages = new ArrayList<ImageView>();
        for (String picture : pictures) {
            ImageView image = new ImageView(activity);
            // Full URLs load as given; other entries get the picture host prefixed. Every image
            // view is created up front.
            Glide.with(activity).load(picture.startsWith("http") ? picture : "http://www.server.example/" + picture).into(image);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on any picture closes the viewer.
                    dialog.dismiss();
                }
            });
            pages.add(image);
        }
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Pages are the ImageViews themselves, so identity matches a page to its view.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removed views stay in pages and are added again when the page returns.
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int p) {
                // Shows a 1-based index: page 2 of 5 reads "3/5".
                index.setText((p + 1) + "/" + pictures.size());
            }
        });
        pager.setCurrentItem(position);
        // Set by hand because selecting the already current page, such as position 0, brings no
        // page-selected callback.
        index.setText((position + 1) + "/" + pictures.size());
        dialog.show();
    }

    /**
     * Shared 取消 handler that only closes the popup.
     */
    private static View.OnClickListener closer() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSharePopup();
            }
        };
    }

    private static List<String> numbers(int from, int to) {
        List<String> list = new ArrayList<String>();
        // Inclusive range as zero-padded strings: numbers(1, 12) gives "01" to "12".
        for (int i = from; i <= to; i++) list.add(i < 10 ? "0" + i : String.valueOf(i));
        return list;
    }
}
