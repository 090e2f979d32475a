// PullToRefresh replacement (real work): a LinearLayout holding the refreshable view. There is no pull gesture:
// setRefreshing() refreshes as if pulled from the start, setRefreshing(Mode) as if pulled from that end.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    public enum Mode { DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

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
    private OnRefreshListener2<T> listener2;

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

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final Mode getMode() {
        return mode;
    }

    public final Mode getCurrentMode() {
        return currentMode;
    }

    public final ILoadingLayout getLoadingLayoutProxy() {
        return LABELS;
    }

    public final ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
        return LABELS;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.listener = listener;
        listener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        listener2 = listener;
        this.listener = null;
    }

    public final boolean isRefreshing() {
        return refreshing;
    }

    public final boolean isHeaderShown() {
        return refreshing && currentMode == Mode.PULL_FROM_START;
    }

    public final boolean isFooterShown() {
        return refreshing && currentMode == Mode.PULL_FROM_END;
    }

    public final void onRefreshComplete() {
        refreshing = false;
    }

    public final void setRefreshing() {
        setRefreshing(Mode.PULL_FROM_START);
    }

    public final void setRefreshing(Mode from) {
        boolean allowed = mode == Mode.BOTH || mode == from;
        if (refreshing || !allowed || (from != Mode.PULL_FROM_START && from != Mode.PULL_FROM_END)) return;
        refreshing = true;
        currentMode = from;
        if (listener != null) listener.onRefresh(this);
        else if (listener2 != null && from == Mode.PULL_FROM_START) listener2.onPullDownToRefresh(this);
        else if (listener2 != null) listener2.onPullUpToRefresh(this);
    }
}
