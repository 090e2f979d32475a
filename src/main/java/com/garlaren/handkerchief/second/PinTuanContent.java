/*
 * Shows a fixed content screen by passing its layout and the text 拼团玩法 to MyBaseActivity's
 * setContentView.
 */
package com.garlaren.handkerchief.second;

import android.os.Bundle;

import com.garlaren.handkerchief.R;
import com.garlaren.handkerchief.ui.activity.add.MyBaseActivity;

public class PinTuanContent extends MyBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_tuan_content,"拼团玩法");
    }
}
