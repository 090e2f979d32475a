/*
 * Hosts the app's five bottom tabs and swaps the fragment in R.id.fl_container to match the chosen
 * tab. TABS, ICONS and ICONS_ON are parallel arrays indexed by tab. select(i) gives tab i its
 * highlighted icon and every other tab its plain icon, then replaces the container's fragment with
 * a new one from fragment(i). The "page" extra picks the first tab shown, and ShopFragment reports
 * the cart count back through changeNumber.
 */
package com.garlaren.handkerchief.ui.activity.add;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;

import com.garlaren.handkerchief.R;
import com.garlaren.handkerchief.global.GlobalApplication;
import com.garlaren.handkerchief.second.LifeHelpFragment;
import com.garlaren.handkerchief.second.OrderManageFragment;
import com.garlaren.handkerchief.second.PinTuanFragment;
import com.garlaren.handkerchief.ui.activity.shop.ShopFragment;

/**
 * 主界面：底部五个标签（特惠、求助、购物车、订单、更多），int extra "page" 选中标签
 */
public class ToatalActivity extends FragmentActivity implements View.OnClickListener, ShopFragment.MyListener {
    /**
     * The order matters: each index here is the tab index used by ICONS, ICONS_ON and fragment().
     */
    private static final int[] TABS = {R.id.btn_total01, R.id.btn_total02, R.id.btn_total03, R.id.btn_total04, R.id.btn_total05};
    private static final int[] ICONS = {R.drawable.btn01, R.drawable.btn02, R.drawable.btn03, R.drawable.btn04, R.drawable.btn05};
    private static final int[] ICONS_ON = {R.drawable.btn01_1, R.drawable.btn02_01, R.drawable.btn03_01, R.drawable.btn04_01, R.drawable.btn05_01};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toatal);
        GlobalApplication.getInstance().addActivity(this);
        for (int id : TABS) {
            findViewById(id).setOnClickListener(this);
        }
        // Example: "page" = 2 highlights the third button and shows a ShopFragment; with no extra,
        // tab 0 is shown.
        select(getIntent().getIntExtra("page", 0));
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < TABS.length; i++) {
            // A click on a view outside TABS matches nothing and changes nothing.
            if (TABS[i] == v.getId()) select(i);
        }
    }

    private void select(int index) {
        for (int i = 0; i < TABS.length; i++) {
            ((Button) findViewById(TABS[i])).setCompoundDrawablesWithIntrinsicBounds(0, i == index ? ICONS_ON[i] : ICONS[i], 0, 0);
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.fl_container);
        // A new fragment is built on every call, so tapping the current tab again replaces it with
        // a fresh instance.
        Fragment f = fragment(index);
        if (f != null) {
            ft.replace(R.id.fl_container, f);
        } else if (shown != null) {
            ft.remove(shown);
        }
        ft.commit();
    }

    /** The fragment of a tab. */
    private Fragment fragment(int index) {
        switch (index) {
            case 0:
                return new PinTuanFragment();
            case 1:
                return new LifeHelpFragment();
            case 2:
                return new ShopFragment();
            case 3:
                return new OrderManageFragment();
            default:
                // Any index outside 0 to 3 shows MoreFragment, including out-of-range values from
                // the extra. With 7, for example, no button is highlighted, because no tab index
                // equals 7.
                return new MoreFragment();
        }
    }

    /** The cart badge: the item count on the cart tab. */
    @Override
    public void changeNumber(int total) {
        ((Button) findViewById(R.id.btn_total03)).setText(total > 0 ? "购物车(" + total + ")" : "购物车");
    }
}
