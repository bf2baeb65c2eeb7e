/*
 * One row of the search history: it shows a key word, attaches analytics properties to the text
 * view and turns taps into GKEventBus events. Tapping the text posts a SearchKeyWordEvent with
 * source "history". Tapping the remove icon posts a RemoveHistoryKeyWordEvent. Both events carry
 * the page id and the word captured when updateView ran.
 */
package com.veltadex.mentor.feature.search.view.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltadex.mentor.R;
import com.veltadex.mentor.common.GKOnClickListener;
import com.veltadex.mentor.common.model.helper.GKEventBus;
import com.veltadex.mentor.common.view.viewholder.GKViewHolder;
import com.veltadex.mentor.feature.search.model.event.RemoveHistoryKeyWordEvent;
import com.veltadex.mentor.feature.search.model.event.SearchKeyWordEvent;
import com.veltadex.mentor.feature.sensorsanalytics.controller.helper.SaAppViewScreenHelper;
import com.veltadex.mentor.feature.sensorsanalytics.controller.util.AppClickUtils;

import java.util.HashMap;
import java.util.Map;

public final class HistoryKeyWordViewHolder extends GKViewHolder {

    private final TextView textViewHistoryKeyWord = findViewById(R.id.text_view_history_key_word);

    private final ImageView imageViewRemoveHistoryKeyWord = findViewById(R.id.image_view_remove_history_key_word);

    private final SaAppViewScreenHelper saAppViewScreenHelper;

    public HistoryKeyWordViewHolder(final View itemView, final SaAppViewScreenHelper saAppViewScreenHelper) {
        super(itemView);
        this.saAppViewScreenHelper = saAppViewScreenHelper;
    }


    public void updateView(final int targetPageId, final String historyKeyWord) {
        textViewHistoryKeyWord.setText(historyKeyWord);
        // A fresh map on each bind, so a recycled row reports the word it now shows as
        // category_content rather than an earlier one.
        Map<String,Object>  propertiesMap = new HashMap<>();
        propertiesMap.put("element_content","历史搜索");
        propertiesMap.put("category_content",historyKeyWord);
        AppClickUtils.bindSaAppViewScreenHelper(textViewHistoryKeyWord,saAppViewScreenHelper,propertiesMap);
        textViewHistoryKeyWord.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClick(int id, View v) {
                GKEventBus.post(new SearchKeyWordEvent(targetPageId, historyKeyWord, "history"));
            }
        });
        imageViewRemoveHistoryKeyWord.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClick(int id, View v) {
                // The word is posted exactly as shown, untrimmed;
                // SearchDataHelper.removeHistoryKeyWord finds entries only by exact equals.
                GKEventBus.post(new RemoveHistoryKeyWordEvent(targetPageId, historyKeyWord));
            }
        });
    }
}
