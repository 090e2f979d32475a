/*
 * Adapts XListView to the app's OnRefreshListener: pull-down refresh and load-more calls are
 * forwarded to onDownPullRefresh and onLoadingMore, and the two hide methods end each state.
 */
package com.garlaren.handkerchief.view;

import android.content.Context;
import android.util.AttributeSet;

/** XListView driven through OnRefreshListener (pull down to refresh, load more always on). */
public class RefreshListView extends XListView {
    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Turns the footer on, since XListView starts with load more disabled.
        setPullLoadEnable(true);
    }

    public void setOnRefreshListener(final OnRefreshListener listener) {
        setXListViewListener(new IXListViewListener() {
            @Override
            public void onRefresh() {
                listener.onDownPullRefresh();
            }

            @Override
            public void onLoadMore() {
                listener.onLoadingMore();
            }
        });
    }

    public void hideHeaderView() {
        stopRefresh();
    }

    public void hideFooterView() {
        stopLoadMore();
    }
}
