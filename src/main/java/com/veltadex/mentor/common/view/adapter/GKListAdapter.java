/*
 * Base RecyclerView adapter whose row count and view types both come from itemInfoList, which each
 * subclass rebuilds in updateItemInfoList. Callers refresh through notifyDataSetChangedManual,
 * which rebuilds that list before notifying, so RecyclerView never rebinds against an older list.
 */
package com.veltadex.mentor.common.view.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.veltadex.mentor.common.view.viewholder.GKViewHolder;

import java.util.Collections;
import java.util.List;

public abstract class GKListAdapter<I extends GKListAdapter.ItemInfo, V extends GKViewHolder>
        extends RecyclerView.Adapter<V> {

    /**
     * Starts as an empty list so getItemCount returns 0 until a subclass fills it.
     */
    protected List<I> itemInfoList = Collections.emptyList();

    GKListAdapter() {
    }

    public abstract static class ItemInfo {
        private static final int DEFAULT_VIEW_TYPE = 0;

        public int getViewType() {
            return DEFAULT_VIEW_TYPE;
        }
    }

    public final void notifyDataSetChangedManual() {
        updateItemInfoList();
        // Runs after the rebuild, so the counts and types RecyclerView reads next come from the
        // new list.
        super.notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        return itemInfoList.size();
    }

    @Override
    public final int getItemViewType(int position) {
        return itemInfoList.get(position).getViewType();
    }

    public final I getItemInfo(int position) {
        return itemInfoList.get(position);
    }

    protected abstract void updateItemInfoList();
}
