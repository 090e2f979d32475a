/*
 * Extends ListView with a pull-down header and a load-more footer driven by touch tracking. The
 * header sits inside a FrameLayout at zero height; dragging down at the top grows that height, and
 * releasing past readyHeight switches to refreshing and calls onRefresh until the caller ends it
 * with stopRefresh. The footer is added on the first setAdapter. startLoadMore is reached by a
 * footer tap or an upward swipe with the last row visible; it sets loading and calls onLoadMore
 * until stopLoadMore. The refreshing and loading flags keep each request from firing twice before
 * it is stopped.
 */
package com.garlaren.handkerchief.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garlaren.handkerchief.R;

/**
 * ListView with pull-down refresh (one header row, so item positions start at 1) and load more
 * (pull up at the end, or a click on the footer).
 */
public class XListView extends ListView {
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private IXListViewListener listener;
    private final View header, headerProgress, footerView, footerContent, footerProgress;
    private final TextView headerHint, headerTime, footerHint;
    /**
     * Pull distance in pixels, 60dp (120 at density 2), past which release starts a refresh and
     * which the header holds while refreshing.
     */
    private final int readyHeight;
    /**
     * refreshing and loading block repeat requests until stopRefresh or stopLoadMore; footerAdded
     * makes setAdapter add the footer once.
     */
    private boolean pullLoad, refreshing, loading, footerAdded;
    private float lastY, downY;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readyHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
        header = View.inflate(context, R.layout.xlistview_header, null);
        headerHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
        headerTime = (TextView) header.findViewById(R.id.xlistview_header_time);
        headerProgress = header.findViewById(R.id.xlistview_header_progressbar);
        FrameLayout wrap = new FrameLayout(context);
        // The header's height, set through its layout params, is the pull distance; zero keeps it
        // hidden.
        wrap.addView(header, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(wrap, null, false);
        View footer = View.inflate(context, R.layout.xlistview_footer, null);
        footerContent = footer.findViewById(R.id.xlistview_footer_content);
        footerProgress = footer.findViewById(R.id.xlistview_footer_progressbar);
        footerHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
        OnClickListener more = new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        };
        footerContent.setOnClickListener(more);
        footerHint.setOnClickListener(more);
        footerView = footer;
        setPullLoadEnable(false);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (!footerAdded) {
            footerAdded = true;
            addFooterView(footerView, null, false);
        }
        super.setAdapter(adapter);
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoad = enable;
        // When disabled, startLoadMore returns at once, so neither taps nor swipes load.
        footerContent.setVisibility(enable ? VISIBLE : GONE);
        footerProgress.setVisibility(GONE);
        footerHint.setText("查看更多");
    }

    public void setXListViewListener(IXListViewListener l) {
        listener = l;
    }

    public void setRefreshTime(String time) {
        headerTime.setText(time);
    }

    public void stopRefresh() {
        refreshing = false;
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        loading = false;
        footerProgress.setVisibility(GONE);
        footerHint.setText("查看更多");
    }

    private void startLoadMore() {
        if (!pullLoad || loading) return;
        loading = true;
        footerProgress.setVisibility(VISIBLE);
        footerHint.setText("正在加载...");
        if (listener != null) listener.onLoadMore();
    }

    private void setHeaderHeight(int height) {
        height = Math.max(0, height);
        header.getLayoutParams().height = height;
        header.requestLayout();
        headerProgress.setVisibility(refreshing ? VISIBLE : GONE);
        // Hint follows the state: loading text while refreshing, release text past readyHeight,
        // pull text otherwise.
        headerHint.setText(refreshing ? "正在加载..." : height > readyHeight ? "松开刷新数据" : "下拉刷新");
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = downY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                int height = header.getLayoutParams().height;
                // Pulls only at the top and while not refreshing; once open, the header also
                // shrinks on upward moves.
                if (!refreshing && getFirstVisiblePosition() == 0 && (height > 0 || dy > 0)) {
                    // Dividing by 1.8 damps the pull: a 90px finger move adds 50px of header.
                    setHeaderHeight((int) (height + dy / 1.8f));
                    setSelection(0);
                    // Consuming the move keeps the list from scrolling while the header is
                    // dragged.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // On release, a header past readyHeight snaps to it and starts the refresh; a
                // shorter one collapses.
                if (!refreshing && header.getLayoutParams().height > 0) {
                    if (header.getLayoutParams().height > readyHeight) {
                        refreshing = true;
                        setHeaderHeight(readyHeight);
                        if (listener != null) listener.onRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                } else if (ev.getRawY() - downY < -readyHeight && getLastVisiblePosition() == getCount() - 1) {
                    // Reached when no header is open: an upward swipe longer than readyHeight from
                    // the down point, with the last row visible, loads more.
                    startLoadMore();
                }
        }
        // Other events still reach ListView for normal scrolling and clicks.
        return super.onTouchEvent(ev);
    }
}
