/*
 * A ViewPager that keeps its parent from stealing drags, except past the first or last page, so an
 * enclosing scrollable can take over at the edges. The choice is made on each event before normal
 * paging runs.
 */
package com.garlaren.handkerchief.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyViewPager extends ViewPager {
    float startX;

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyViewPager(Context context) {
        super(context);
    }

    private int childCount;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float endX;
        float reduce;
        int currentPosition = this.getCurrentItem();
        // An adapter must be set before any touch arrives, since its count is read on every event.
        childCount = this.getAdapter().getCount();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = ev.getX();
                this.getParent().requestDisallowInterceptTouchEvent(true);
                break;

            case MotionEvent.ACTION_MOVE:
                endX = ev.getX();
                // Positive means the finger moved left; for example startX 100 and x 150 give -50,
                // which on page 0 hands the gesture to the parent.
                reduce = startX - endX;
                // 在首页右滑或末页左滑时交还给父控件处理
                if (currentPosition == 0) {

                    if (reduce < 0) {
                        this.getParent().requestDisallowInterceptTouchEvent(false);

                    }
                } else if (currentPosition == (childCount - 1)) {
                    if (reduce > 0) {
                        this.getParent().requestDisallowInterceptTouchEvent(false);

                    }
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

}
