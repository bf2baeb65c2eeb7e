package com.veltadex.mentor.ui.holder;

import android.view.View;

/**
 * Holds one row view of an old list (ListAdapter2) and shows an item in it.
 */
public abstract class ViewHolder<T> {

    protected final View itemView;

    public ViewHolder(View itemView) {
        this.itemView = itemView;
    }

    public View getView() {
        return itemView;
    }

    /** Shows the item at this position in the row. */
    public abstract void bind(T item, int position);
}
