/*
 * Draws the rows of NoMoreListAdapter as two view types, so a recycled item view is not handed to
 * the closing row and a recycled closing-row view is not handed to an item. getView sends
 * positions inside the item list to the subclass's getItemView and the one extra position to
 * getNoMoreView. That extra position exists only when getCount adds it, after setNoMoreData(true)
 * on a non-empty list.
 */
package com.veltadex.mentor.ui.adapter;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/** A NoMoreListAdapter whose "no more" row is a view type of its own, by default a centred text. */
public abstract class NoMoreRowListAdapter<T> extends NoMoreListAdapter<T> {

    protected NoMoreRowListAdapter(List<? extends T> items) {
        super(items);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is an item row and type 1 is the closing row; both must stay below the count of 2
        // that getViewTypeCount reports.
        return position < items.size() ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position >= items.size()) {
            return getNoMoreView(convertView, parent);
        }
        return getItemView(position, convertView, parent);
    }

    protected View getNoMoreView(View convertView, ViewGroup parent) {
        // A recycled view is reused only if it is a TextView; otherwise a new one is built on the
        // parent's context.
        TextView noMore = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
        noMore.setGravity(Gravity.CENTER);
        noMore.setPadding(0, 24, 0, 24);
        noMore.setText("没有更多了");
        return noMore;
    }

    protected abstract View getItemView(int position, View convertView, ViewGroup parent);
}
