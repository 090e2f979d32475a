/*
 * Displays one notice's title and content, taken from the SystemMessageEntity passed as the "data"
 * extra, under MyBaseActivity's title bar.
 */
package com.garlaren.handkerchief.ui.activity.add;

import android.os.Bundle;
import android.widget.TextView;

import com.garlaren.handkerchief.R;
import com.garlaren.handkerchief.adapter.SystemMessageEntity;

public class MessageNoticeDetail extends MyBaseActivity {
    private TextView title;
    private TextView content;
    private SystemMessageEntity entity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before findViewById, because both TextViews live in the layout that this call
        // adds to the shell.
        setContentView(R.layout.activity_message_notice_detail,"通知详情");
        title = (TextView) findViewById(R.id.tv_xttzdTitle);
        content = (TextView) findViewById(R.id.tv_xttzdCotent);
        // The starting Intent must carry a SystemMessageEntity under "data"; a missing extra
        // leaves entity null, and the next lines dereference it.
        entity = (SystemMessageEntity) getIntent().getSerializableExtra("data");
        title.setText(entity.title);
        content.setText(entity.content);
    }
}
