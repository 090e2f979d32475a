/*
 * Shows the rules layout inside MyBaseActivity's shell; it is opened from the record list screen.
 */
package com.garlaren.handkerchief.ui.activity.add;

import android.os.Bundle;

import com.garlaren.handkerchief.R;

public class LiangPiaoGuiZe extends MyBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_liang_piao_gui_ze,"如何获取粮票");
    }
}
