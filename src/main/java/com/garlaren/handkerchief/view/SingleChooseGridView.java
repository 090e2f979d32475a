/*
 * A grid that lays out all its rows at full height and reports which cell holds the checked
 * CheckTextView.
 */
package com.garlaren.handkerchief.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;
import android.widget.LinearLayout;

public class SingleChooseGridView extends GridView {
    public SingleChooseGridView(Context context) {
        super(context);
    }

    public SingleChooseGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SingleChooseGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size is shifted right by two because MeasureSpec keeps the mode in the top two bits;
        // with AT_MOST the grid measures to its full content height.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    /**
     * 获取选中的position
     *
     * @return 选中的position，没有选中时为-1
     */
    public int getCheckedPosition() {
        int position = -1;
        for (int i = 0; i < this.getChildCount(); i++) {
            // Assumes each cell is a LinearLayout whose first child is a CheckTextView; the first
            // checked cell wins.
            LinearLayout linearLayout = (LinearLayout) this.getChildAt(i);
            CheckTextView checkTextView = (CheckTextView) linearLayout.getChildAt(0);
            if (checkTextView.isChecked()) {
                position = i;
                break;
            }
        }
        return position;
    }
}
