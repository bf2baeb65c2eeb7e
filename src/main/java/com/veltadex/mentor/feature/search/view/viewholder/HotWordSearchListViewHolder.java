/*
 * Row holding a nested RecyclerView that lays out the hot words as wrapping chips. The constructor
 * sets up a flexbox layout manager once. Each updateView installs a new HotWordSearchListAdapter,
 * so rebinding replaces the whole nested list rather than notifying it of changes.
 */
package com.veltadex.mentor.feature.search.view.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.veltadex.mentor.R;
import com.veltadex.mentor.common.view.viewholder.GKViewHolder;
import com.veltadex.mentor.feature.search.view.adapter.HotWordSearchListAdapter;
import com.veltadex.mentor.feature.sensorsanalytics.controller.helper.SaAppViewScreenHelper;

import java.util.List;

public final class HotWordSearchListViewHolder extends GKViewHolder {

    private final RecyclerView recyclerViewHotWordSearchList = findViewById(R.id.recycler_view_hot_word_search_list);

    public HotWordSearchListViewHolder(final View itemView) {
        super(itemView);
        // The nested list's height depends on how many lines the words wrap onto, so its size is
        // not declared fixed.
        recyclerViewHotWordSearchList.setHasFixedSize(false);
        final FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(recyclerViewHotWordSearchList.getContext());
        // Items flow left to right, wrap to a new line when a row is full, and pack toward the
        // start edge.
        flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
        flexboxLayoutManager.setFlexWrap(FlexWrap.WRAP);
        flexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_START);
        recyclerViewHotWordSearchList.setLayoutManager(flexboxLayoutManager);
    }

    public void updateView(final int targetPageId, final List<String> hotWordSearchList, SaAppViewScreenHelper saAppViewScreenHelper) {
        recyclerViewHotWordSearchList.setAdapter(new HotWordSearchListAdapter(targetPageId, hotWordSearchList, saAppViewScreenHelper));
    }
}
