/*
 * Row for one search suggestion; the word's <em> highlights are rewritten as coloured font tags
 * and set through TextViewUtils.setHtml. Both tap targets read the word back from the text view,
 * not from the SearchSuggest, so they act on the displayed text. The row posts a trimmed
 * SearchKeyWordEvent with source "guess" when that text is not blank. The completion icon posts a
 * CompleteKeyWordEvent with the text as shown.
 */
package com.veltadex.mentor.feature.search.view.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltadex.mentor.R;
import com.veltadex.mentor.common.GKOnClickListener;
import com.veltadex.mentor.common.model.helper.GKEventBus;
import com.veltadex.mentor.common.view.util.TextViewUtils;
import com.veltadex.mentor.common.view.viewholder.GKViewHolder;
import com.veltadex.mentor.feature.search.model.event.CompleteKeyWordEvent;
import com.veltadex.mentor.feature.search.model.event.SearchKeyWordEvent;
import com.veltadex.mentor.mentorv1.model.SearchSuggest;

public final class RecommendWordsSearchViewHolder extends GKViewHolder {

    private final TextView textViewRecommendWordsSearch =  findViewById(R.id.text_view_recommend_words_search);

    private final ImageView imageViewCompleteKeyWord =  findViewById(R.id.image_view_complete_key_word);

    public RecommendWordsSearchViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * wordSearch must be non-null, since getWord is called on it directly.
     */
    public void updateView(final int targetPageId, final SearchSuggest wordSearch) {
        TextViewUtils.setHtml(textViewRecommendWordsSearch,preProcess(wordSearch.getWord()));
        textViewRecommendWordsSearch.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClick(int id, View v) {
                final String keyWord = textViewRecommendWordsSearch.getText().toString();
                if (TextUtils.isEmpty(keyWord.trim())) {
                    return;
                }
                GKEventBus.post(new SearchKeyWordEvent(targetPageId, keyWord.trim(), "guess"));
            }
        });

        imageViewCompleteKeyWord.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClick(int id, View v) {
                // Unlike the row tap, there is no blank check or trim here, so whitespace reaches
                // CompleteKeyWordEvent unchanged.
                final String keyWord = textViewRecommendWordsSearch.getText().toString();
                GKEventBus.post(new CompleteKeyWordEvent(targetPageId, keyWord));
            }
        });
    }

    /**
     * Same replacement as SearchItemTextUtils.preProcess: "<em>ja</em>va" keeps its text, with the
     * em pair swapped for an opening and a closing font tag.
     */
    private String preProcess(String text) {
        return text == null ? null : text.replace("<em>", "<font color=\"#f85f48\">").replace("</em>", "</font>");
    }
}
