/*
 * Combines an optional header row with a TopicListAdapter held in topicRows, which each subclass
 * must set before the list queries it. Positions below headerCount() are the header; the rest are
 * shifted down by headerCount() and passed to topicRows for item, view type and view.
 */
package com.veltadex.mentor.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/** A list that shows a header row (while headerCount() is 1) above TopicListAdapter's rows. */
public abstract class HeaderTopicListAdapter extends BaseAdapter {

    protected TopicListAdapter topicRows;

    protected abstract int headerCount();

    protected abstract Object getHeaderItem();

    protected abstract View getHeaderView(View convertView);

    @Override
    public int getCount() {
        return headerCount() + topicRows.getCount();
    }

    @Override
    public Object getItem(int position) {
        return position < headerCount() ? getHeaderItem() : topicRows.getItem(position - headerCount());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 1 + topicRows.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        // The header gets the type one past topicRows' types: with 2 topic types the header is
        // type 2 out of getViewTypeCount 3, so it is never handed a topic row's recycled view.
        return position < headerCount() ? topicRows.getViewTypeCount() : topicRows.getItemViewType(position - headerCount());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // headerCount() is read on every call, so a header that appears or disappears shifts every
        // topic position by one.
        if (position >= headerCount()) {
            return topicRows.getView(position - headerCount(), convertView, parent);
        }
        return getHeaderView(convertView);
    }
}
