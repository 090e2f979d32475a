// PullToRefresh replacement: the labels of the loading layouts (nothing is drawn, so they are kept nowhere).
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {
    void setPullLabel(CharSequence pullLabel);

    void setReleaseLabel(CharSequence releaseLabel);

    void setRefreshingLabel(CharSequence refreshingLabel);
}
