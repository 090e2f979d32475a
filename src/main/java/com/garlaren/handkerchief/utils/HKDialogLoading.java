/*
 * A Dialog that always shows the loading layout and repurposes setTitle to change the text inside
 * it.
 */
package com.garlaren.handkerchief.utils;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.garlaren.handkerchief.R;

/** Loading dialog; setTitle sets its message. */
public class HKDialogLoading extends Dialog {
    private TextView message;

    public HKDialogLoading(Context context) {
        // Theme 0 leaves Dialog to use the context's default dialog theme.
        this(context, 0);
    }

    public HKDialogLoading(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.layout_loading);
        message = (TextView) findViewById(R.id.tv_msg);
    }

    @Override
    public void setTitle(CharSequence title) {
        message.setText(title);
    }
}
