/*
 * Shows a confirmation after joining a group buy: group size, how many are still needed, and the
 * deadline with the time left. The back button only finishes it.
 */
package com.garlaren.handkerchief.second;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garlaren.handkerchief.R;
import com.garlaren.handkerchief.global.GlobalApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 参团成功：成团人数、还差几人、截止时间。yiPin 来自 ShopDetailActivity 是 int（还差几份），
 * 来自 WXPayEntryActivity 是 String（已拼几份）。
 */
public class BuySuccess extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_success);
        GlobalApplication.getInstance().addActivity(this);
        String groupNum = getIntent().getStringExtra("groupNum");
        String endTime = getIntent().getStringExtra("endTime");
        // Read as Object because the two callers put different types under the same key.
        Object yiPin = getIntent().getExtras().get("yiPin");
        // An Integer is used as it stands. A String is subtracted from groupNum, so groupNum "5"
        // with yiPin "2" gives 3.
        int left = yiPin instanceof Integer ? (Integer) yiPin
                : Integer.parseInt(groupNum) - Integer.parseInt((String) yiPin);
        ((TextView) findViewById(R.id.tv_people)).setText(groupNum + "人团");
        ((TextView) findViewById(R.id.tv_number)).setText("还差" + left + "人成团");
        String deadline = "截止时间:" + endTime;
        try {
            long ms = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(endTime).getTime() - System.currentTimeMillis();
            // Added only while the deadline lies ahead: 90,061,000 ms left gives 1天1小时1分, since
            // hours and minutes are taken modulo 24 and 60.
            if (ms > 0) deadline += "  剩余" + ms / 86400000 + "天" + ms / 3600000 % 24 + "小时" + ms / 60000 % 60 + "分";
        } catch (ParseException e) {
            // An unparsable endTime leaves only the raw deadline text.
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.tv_end_time)).setText(deadline);
        findViewById(R.id.tv_backs).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
