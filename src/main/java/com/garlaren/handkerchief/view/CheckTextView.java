/*
 * A text view that acts as one option in a single-choice group: a click selects it, grays out
 * every option in the group and colors itself green. The group is found through the view
 * hierarchy: each option sits first inside a LinearLayout cell under a shared container, the same
 * layout SingleChooseGridView reads back.
 */
package com.garlaren.handkerchief.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlaren.handkerchief.R;
import com.garlaren.handkerchief.utils.LogUtils;

public class CheckTextView extends TextView implements View.OnClickListener {
    public boolean checked = false;

    public CheckTextView(Context context) {
        super(context);
        initView();
    }

    public CheckTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CheckTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        setOnClickListener(this);
    }

    public void setChecked(boolean check) {

        // The view must already have a parent, because the parent's parent is read without a null
        // check.
        ViewGroup viewGroup = (ViewGroup) this.getParent();
        ViewGroup pViewGroup = (ViewGroup) viewGroup.getParent();
        if (pViewGroup != null && check) {
            LogUtils.e(getClass(), pViewGroup.getChildCount() + "");
            // 取消同组其他项的选中状态
            for (int i = 0; i < pViewGroup.getChildCount(); i++) {
                // Each container child must be a LinearLayout holding a CheckTextView first, or
                // these casts throw ClassCastException.
                LinearLayout linearLayout = (LinearLayout) pViewGroup.getChildAt(i);
                CheckTextView checkTextView = (CheckTextView) linearLayout.getChildAt(0);
                checkTextView.checked = false;
                checkTextView.setTextColor(Color.GRAY);
            }
        }
        if (check) {
            this.checked = check;
        }
        setTextColor(getResources().getColor(R.color.green));
    }

    public boolean isChecked() {

        return checked;
    }

    @Override
    public void onClick(View view) {
        setChecked(!checked);
    }
}
