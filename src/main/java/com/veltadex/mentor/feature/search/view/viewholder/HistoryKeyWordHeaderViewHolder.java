/*
 * Header row of the search-history section. Tapping its clear icon posts a
 * ClearHistoryKeyWordEvent carrying the page id on GKEventBus, and the clearing itself is left to
 * whoever handles that event.
 */
package com.veltadex.mentor.feature.search.view.viewholder;

import android.view.View;
import android.widget.ImageView;

import com.veltadex.mentor.R;
import com.veltadex.mentor.common.GKOnClickListener;
import com.veltadex.mentor.common.model.helper.GKEventBus;
import com.veltadex.mentor.common.view.viewholder.GKViewHolder;
import com.veltadex.mentor.feature.search.model.event.ClearHistoryKeyWordEvent;

public final class HistoryKeyWordHeaderViewHolder extends GKViewHolder {

    private final ImageView imageViewClearHistoryKeyWord = findViewById(R.id.image_view_clear_history_key_word);

    public HistoryKeyWordHeaderViewHolder(final View itemView) {
        super(itemView);
    }

    /**
     * Each call replaces the previous click listener, so the page id from the latest call is the
     * one posted.
     */
    public void updateView(final int targetPageId) {
        imageViewClearHistoryKeyWord.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClick(int id, View v) {
                GKEventBus.post(new ClearHistoryKeyWordEvent(targetPageId));
            }
        });
    }
}
