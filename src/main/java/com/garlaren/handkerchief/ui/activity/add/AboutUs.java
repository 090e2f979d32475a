/*
 * Shows the about-us layout inside MyBaseActivity's shell, with the title bar text set.
 */
package com.garlaren.handkerchief.ui.activity.add;

import android.os.Bundle;

import com.garlaren.handkerchief.R;

public class AboutUs extends MyBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us,"关于我们");

    }
}
