package com.veltadex.mentor.ui.adapter;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * One row per item of the given list, plus a closing "no more" row once setNoMoreData(true) says
 * the (non-empty) list is complete.
 */
public abstract class NoMoreListAdapter<T> extends BaseAdapter {

    protected final List<? extends T> items;
    private boolean noMoreData;

    protected NoMoreListAdapter(List<? extends T> items) {
        this.items = items;
    }

    public void setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
    }

    @Override
    public int getCount() {
        return items.size() + (noMoreData && !items.isEmpty() ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        return position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
