// PullToRefresh replacement (real work): a LinearLayout holding the refreshable view. A vertical drag pulled past
// PULL_DP refreshes: down from the start while the view is at its start, up from the end while it is at its end.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    public enum Mode { DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    static final int PULL_DP = 48;
    private static final ILoadingLayout LABELS = new ILoadingLayout() {
        public void setPullLabel(CharSequence label) {
        }

        public void setReleaseLabel(CharSequence label) {
        }

        public void setRefreshingLabel(CharSequence label) {
        }
    };

    protected final T mRefreshableView;
    private Mode mode = Mode.PULL_FROM_START;
    private Mode currentMode = Mode.PULL_FROM_START;
    private boolean refreshing;
    private OnRefreshListener<T> listener;
    private float downY;
    private boolean atStart, atEnd;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** The refreshable view shows its first row at the top. */
    protected abstract boolean isReadyForPullStart();

    /** The refreshable view shows its last row at the bottom. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    /**
     * Labels set through this proxy are discarded in this stub; the library's proxy applies them
     * to its header and footer loading layouts.
     */
    public final ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
        return LABELS;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.listener = listener;
    }

    public final boolean isHeaderShown() {
        return refreshing && currentMode == Mode.PULL_FROM_START;
    }

    public final boolean isFooterShown() {
        return refreshing && currentMode == Mode.PULL_FROM_END;
    }

    /**
     * Here completing only clears the flag; the library also scrolls its header or footer back out
     * of sight.
     */
    public final void onRefreshComplete() {
        refreshing = false;
    }

    public final void setRefreshing(Mode from) {
        boolean allowed = mode == Mode.BOTH || mode == from;
        if (refreshing || !allowed || (from != Mode.PULL_FROM_START && from != Mode.PULL_FROM_END)) return;
        refreshing = true;
        currentMode = from;
        if (listener != null) listener.onRefresh(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            atStart = isReadyForPullStart();
            atEnd = isReadyForPullEnd();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float pulled = event.getY() - downY, least = PULL_DP * getResources().getDisplayMetrics().density;
            if (pulled > least && atStart) setRefreshing(Mode.PULL_FROM_START);
            else if (-pulled > least && atEnd) setRefreshing(Mode.PULL_FROM_END);
        }
        return super.dispatchTouchEvent(event);
    }
}
