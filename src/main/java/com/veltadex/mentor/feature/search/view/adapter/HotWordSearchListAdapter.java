/*
 * Feeds a list of hot words into a RecyclerView, with one HotWordSearchViewHolder per word
 * inflated from the hot-word item layout. The page id and the analytics helper given at
 * construction go unchanged to every bound holder, together with the item's position. The holder
 * uses these for its click event and its analytics properties.
 */
package com.veltadex.mentor.feature.search.view.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.veltadex.mentor.R;
import com.veltadex.mentor.common.view.util.LayoutInflaterUtils;
import com.veltadex.mentor.feature.search.view.viewholder.HotWordSearchViewHolder;
import com.veltadex.mentor.feature.sensorsanalytics.controller.helper.SaAppViewScreenHelper;

import java.util.List;

public final class HotWordSearchListAdapter extends RecyclerView.Adapter<HotWordSearchViewHolder> {

    private final int targetPageId;

    private final List<String> hotWordSearchList;

    private final SaAppViewScreenHelper saAppViewScreenHelper;

    public HotWordSearchListAdapter(final int targetPageId, final List<String> hotWordSearchList, final SaAppViewScreenHelper saAppViewScreenHelper) {
        this.targetPageId = targetPageId;
        this.hotWordSearchList = hotWordSearchList;
        this.saAppViewScreenHelper = saAppViewScreenHelper;
    }

    @Override
    public int getItemCount() {
        // Reads the stored list directly, so the list passed to the constructor must be non-null.
        return hotWordSearchList.size();
    }

    @Override
    public HotWordSearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HotWordSearchViewHolder(LayoutInflaterUtils.inflate(R.layout.item_search_hot_word_search, parent));
    }

    @Override
    public void onBindViewHolder(HotWordSearchViewHolder holder, int position) {
        holder.update(targetPageId, hotWordSearchList.get(position), saAppViewScreenHelper, position);
    }
}
