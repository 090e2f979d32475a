/*
 * Screen that shows the activity_wuye layout, passing 物业管理 as the second argument to the base
 * class's setContentView.
 */
package com.garlaren.handkerchief.ui.activity.mine;

import android.os.Bundle;

import com.garlaren.handkerchief.R;
import com.garlaren.handkerchief.ui.activity.add.MyBaseActivity;

public class WuyeActivity extends MyBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wuye,"物业管理");
    }
}
