/*
 * Supplies count, item and id from a list kept by reference and leaves getView to subclasses; ids
 * are positions, so they change when items shift.
 */
package com.veltadex.mentor.ui.adapter;

import android.widget.BaseAdapter;

import java.util.List;

/** One row per item of the given list. */
public abstract class ItemListAdapter<T> extends BaseAdapter {

    private final List<T> items;

    protected ItemListAdapter(List<T> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
