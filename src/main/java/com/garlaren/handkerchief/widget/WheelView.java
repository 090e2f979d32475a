/*
 * Draws a vertical picker that shows the adapter's items around the current one. Drags feed pixel
 * deltas straight into doScroll. Flings start the Scroller, and computeScroll turns its positions
 * into deltas for the same method. doScroll keeps currentItem together with a pixel offset smaller
 * than one item height, and onDraw shifts every row by that offset. When a drag or a fling ends,
 * justify snaps the wheel to the nearest item.
 */
package com.garlaren.handkerchief.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/** A vertical picker wheel: draws the adapter's items around the current one, scrolls by drag and fling. */
public class WheelView extends View {
    private static final int VISIBLE_ITEMS = 5;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final GestureDetector detector;
    private final Scroller scroller;
    private final int itemHeight;
    private WheelAdapter adapter;
    private int currentItem;
    /**
     * Pixel shift of the rows from their rest positions; doScroll keeps it strictly between
     * -itemHeight and itemHeight.
     */
    private int offset;
    private int lastScrollY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        textPaint.setTextSize(16 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(0xFFCCCCCC);
        itemHeight = (int) (40 * density);
        scroller = new Scroller(context);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // dy is the distance scrolled, so it is negated: moving the finger down raises
                // offset and shows earlier items.
                doScroll((int) -dy);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                // The fling starts at position 0 and can travel at most 50 items either way, so
                // lastScrollY also restarts at 0.
                lastScrollY = 0;
                scroller.fling(0, 0, 0, (int) vy, 0, 0, -itemHeight * 50, itemHeight * 50);
                invalidate();
                return true;
            }
        });
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        offset = 0;
        setCurrentItem(0);
        invalidate();
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Clamps index to 0..count-1, or to 0 when there are no items, and notifies listeners only
     * when the item really changes.
     */
    public void setCurrentItem(int index) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        index = Math.max(0, Math.min(index, count - 1));
        if (count == 0) index = 0;
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener l : changingListeners) l.onChanged(this, old, index);
        }
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private void doScroll(int delta) {
        if (adapter == null || adapter.getItemsCount() == 0) return;
        offset += delta;
        // Whole item heights in offset become item steps, and the remainder stays in offset. For
        // example, at 40 px per item, item 3 with offset 95 gives target 1 and offset 15. Both the
        // division and % keep the sign of offset.
        int target = currentItem - offset / itemHeight;
        offset %= itemHeight;
        int last = adapter.getItemsCount() - 1;
        // The wheel stops at either end: moving past item 0 or past the last item pins it there
        // with no offset.
        if (target <= 0 && offset > 0 || target < 0) { target = 0; offset = 0; }
        if (target >= last && offset < 0 || target > last) { target = last; offset = 0; }
        setCurrentItem(target);
    }

    private void justify() {
        // If the offset is more than half an item, scrolls the rest of the way to the neighbour;
        // otherwise the offset is simply dropped. For example, offset 25 of 40 scrolls 15 more and
        // lands one item earlier.
        if (Math.abs(offset) > itemHeight / 2) doScroll(offset > 0 ? itemHeight - offset : -itemHeight - offset);
        offset = 0;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        int action = event.getAction();
        // During a fling the snap is left to computeScroll, which runs it once the Scroller
        // finishes.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) justify();
        // Stops a scrolling parent from taking over the vertical drag.
        if (action == MotionEvent.ACTION_DOWN && getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
        return true;
    }

    @Override
    public void computeScroll() {
        if (scroller.isFinished()) return;
        scroller.computeScrollOffset();
        int y = scroller.getCurrY();
        doScroll(y - lastScrollY);
        lastScrollY = y;
        if (scroller.isFinished() || adapter == null) justify();
        else postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int centerY = getHeight() / 2;
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, linePaint);
        if (adapter == null) return;
        float baseline = (textPaint.descent() + textPaint.ascent()) / 2;
        // Runs from -3 to 3. That is one row beyond the five visible rows at each end, so partly
        // scrolled rows still appear. Rows outside the adapter come back null and are skipped.
        for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
            String text = adapter.getItem(currentItem + i);
            if (text == null) continue;
            int y = centerY + i * itemHeight + offset;
            textPaint.setColor(i == 0 ? 0xFF222222 : 0xFF999999);
            canvas.drawText(text, getWidth() / 2f, y - baseline, textPaint);
        }
    }
}
