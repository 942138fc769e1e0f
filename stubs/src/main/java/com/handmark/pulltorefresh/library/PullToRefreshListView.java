// Small replacement for the pull-to-refresh library's list class: a PullToRefreshBase around a
// ListView, ready for a pull from the start when the list shows its first row and for a pull
// from the end when it shows its last row (or when it is empty).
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
        // The XML attributes carry list styling (divider, selector, ...); the ones that belong to
        // this wrapper alone (id, visibility, padding, background) are reset on the inner list.
        ListView list = new ListView(context, attrs);
        list.setId(android.R.id.list);
        list.setVisibility(View.VISIBLE);
        list.setPadding(0, 0, 0, 0);
        list.setBackground(null);
        return list;
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView list = getRefreshableView();
        if (list.getAdapter() == null || list.getCount() == 0) {
            return true;
        }
        if (list.getFirstVisiblePosition() != 0) {
            return false;
        }
        View first = list.getChildAt(0);
        return first == null || first.getTop() >= list.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView list = getRefreshableView();
        int count = list.getCount();
        if (list.getAdapter() == null || count == 0) {
            return true;
        }
        int childCount = list.getChildCount();
        if (childCount == 0 || list.getLastVisiblePosition() < count - 1) {
            return false;
        }
        View last = list.getChildAt(childCount - 1);
        return last.getBottom() <= list.getHeight() - list.getPaddingBottom();
    }
}
