/*
 * A single hot-word chip: it shows the word and binds analytics properties that include its
 * 1-based rank. On tap it posts a trimmed SearchKeyWordEvent with source "guess", unless the word
 * is null or blank.
 */
package com.veltadex.mentor.feature.search.view.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.veltadex.mentor.R;
import com.veltadex.mentor.common.GKOnClickListener;
import com.veltadex.mentor.common.model.helper.GKEventBus;
import com.veltadex.mentor.common.view.viewholder.GKViewHolder;
import com.veltadex.mentor.feature.search.model.event.SearchKeyWordEvent;
import com.veltadex.mentor.feature.sensorsanalytics.controller.helper.SaAppViewScreenHelper;
import com.veltadex.mentor.feature.sensorsanalytics.controller.util.AppClickUtils;

import java.util.HashMap;
import java.util.Map;

public final class HotWordSearchViewHolder extends GKViewHolder {

    private final TextView textViewHotWordSearch = findViewById(R.id.text_view_hot_word_search);

    public HotWordSearchViewHolder(final View itemView) {
        super(itemView);
    }

    public void update(final int targetPageId, final String hotWordSearch, SaAppViewScreenHelper saAppViewScreenHelper,int position) {
        textViewHotWordSearch.setText(hotWordSearch);

        // Built on each bind, because a recycled holder must report the word and position it now
        // shows.
        Map<String,Object> searchMap = new HashMap<>();
        searchMap.put("element_content","搜索发现");
        searchMap.put("category_content",hotWordSearch);
        // Position is zero-based, so the first chip (position 0) reports order_content "1" and the
        // tenth reports "10".
        searchMap.put("order_content",String.format("%s",position+1));

        AppClickUtils.bindSaAppViewScreenHelper(textViewHotWordSearch,saAppViewScreenHelper,searchMap);

        textViewHotWordSearch.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClick(int id, View v) {
                final String keyWord = hotWordSearch;
                // Checked at click time: a blank word such as "  " posts nothing, while " java "
                // is posted as "java".
                if (keyWord == null || TextUtils.isEmpty(keyWord.trim())) {
                    return;
                }
                GKEventBus.post(new SearchKeyWordEvent(targetPageId, hotWordSearch.trim(), "guess"));
            }
        });
    }
}
