/*
 * Callbacks for pull-down refresh and for loading more items.
 */
package com.garlaren.handkerchief.view;

public interface OnRefreshListener {
    public void onDownPullRefresh();

    public void onLoadingMore();
}
