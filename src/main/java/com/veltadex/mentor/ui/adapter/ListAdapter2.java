package com.veltadex.mentor.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.veltadex.mentor.ui.holder.ViewHolder;

import java.util.List;

/**
 * Adapter of the old pull-to-refresh lists over the pager's data list: a row's view holder is
 * made once (createViewHolder) and kept as the view's tag, then bound to each item shown in it.
 * setNoMoreData tells the rows that the list has reached its end.
 */
public abstract class ListAdapter2<T, VH extends ViewHolder<T>> extends BaseAdapter {

    protected final List<T> items;
    private boolean noMoreData;

    public ListAdapter2(List<T> items) {
        this.items = items;
    }

    protected abstract VH createViewHolder(ViewGroup parent, int position);

    public void setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
    }

    public boolean isNoMoreData() {
        return noMoreData;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        VH holder;
        if (convertView == null) {
            holder = createViewHolder(parent, position);
            convertView = holder.getView();
            convertView.setTag(holder);
        } else {
            holder = (VH) convertView.getTag();
        }
        holder.bind(getItem(position), position);
        return convertView;
    }
}
