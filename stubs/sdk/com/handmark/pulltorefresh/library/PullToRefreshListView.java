// PullToRefresh replacement (real work): wraps a real ListView; usable from XML.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {
    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        // A plain ListView with the id android.R.id.list; the library instead builds an internal
        // ListView subclass that carries its loading header and footer.
        ListView list = new ListView(context, attrs);
        list.setId(android.R.id.list);
        return list;
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView l = mRefreshableView;
        return l.getChildCount() == 0 || (l.getFirstVisiblePosition() == 0 && l.getChildAt(0).getTop() >= l.getPaddingTop());
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView l = mRefreshableView;
        View last = l.getChildAt(l.getChildCount() - 1);
        return last == null || (l.getLastVisiblePosition() == l.getCount() - 1 && last.getBottom() <= l.getHeight() - l.getPaddingBottom());
    }

    public void setAdapter(ListAdapter adapter) {
        mRefreshableView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mRefreshableView.setOnItemClickListener(listener);
    }
}
