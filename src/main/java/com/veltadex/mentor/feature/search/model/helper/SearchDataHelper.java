/*
 * Holds the search page's hint, its hot words and its key-word history. The history is loaded from
 * storage when an instance is built and written back by clearData. History edits work on a copy
 * that then replaces the field, so a list already returned by getHistoryKeyWordList does not
 * change afterwards.
 */
package com.veltadex.mentor.feature.search.model.helper;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.veltadex.mentor.common.model.helper.DataHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SearchDataHelper implements DataHelper {

    private static final int HOT_WORD_MAX_COUNT = 10;

    private static final int HISTORY_KEYWORD_MAX_COUNT = 15;

    @SerializedName("hint")
    private String hint = null;

    @SerializedName("hot_word_search_list")
    private List<String> hotWordSearchList = Collections.emptyList();

    @SerializedName("history_key_word_list")
    private List<String> historyKeyWordList = HistoryKeyWordListHelper.getInstance().readHistoryKeyWordList();

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getHint() {
        return hint;
    }

    /**
     * Keeps at most HOT_WORD_MAX_COUNT entries as a subList view of the given list. For 25 words
     * only indices 0 to 9 are kept, and null or empty input becomes an empty list.
     */
    public void setHotWordSearchList(List<String> newHotWordSearchList) {
        if (newHotWordSearchList == null || newHotWordSearchList.size() <= 0) {
            hotWordSearchList = Collections.emptyList();
        } else {
            hotWordSearchList = newHotWordSearchList.subList(0, Math.min(newHotWordSearchList.size(), HOT_WORD_MAX_COUNT));
        }
    }

    public List<String> getHotWordSearchList() {
        return hotWordSearchList;
    }

    /**
     * Rejects null or blank input but stores the word untrimmed. A null history, as left by
     * clearData, starts over as a one-entry list.
     */
    public boolean addHistoryKeyWord(final String historyKeyWord) {
        if (historyKeyWord == null || TextUtils.isEmpty(historyKeyWord.trim())) {
            return false;
        }
        final List<String> newHistoryKeyWordList;
        if (historyKeyWordList != null) {
            newHistoryKeyWordList = new ArrayList<>(historyKeyWordList);
        } else {
            newHistoryKeyWordList = new ArrayList<>();
            newHistoryKeyWordList.add(historyKeyWord);
            historyKeyWordList = newHistoryKeyWordList;
            return true;
        }
        boolean isListContainsKeyWord = false;
        int index = -1;
        // Scans from the end, so the match found is the last one.
        for (int i = newHistoryKeyWordList.size() - 1; i >= 0; i--) {
            if (historyKeyWord.equals(newHistoryKeyWordList.get(i))) {
                isListContainsKeyWord = true;
                index = i;
                break;
            }
        }
        // An existing key word moves to the front; a new one is inserted there and the list is trimmed
        if (isListContainsKeyWord) {
            // Adding "c" to [a, b, c] finds index 2 and gives [c, a, b]. This move never grows the
            // list, so no trim is needed.
            newHistoryKeyWordList.add(0, newHistoryKeyWordList.remove(index));
        } else {
            newHistoryKeyWordList.add(0, historyKeyWord);
            // With 15 stored words, a new one makes 16, and the oldest word at the end is dropped
            // to get back to HISTORY_KEYWORD_MAX_COUNT.
            while (newHistoryKeyWordList.size() > HISTORY_KEYWORD_MAX_COUNT) {
                newHistoryKeyWordList.remove(newHistoryKeyWordList.size() - 1);
            }
        }
        historyKeyWordList = newHistoryKeyWordList;
        return true;
    }

    /**
     * Removes only the last matching occurrence. Returns false, leaving the list untouched, when
     * the word or the history is null or the word is absent.
     */
    public boolean removeHistoryKeyWord(final String historyKeyWord) {
        if (historyKeyWord == null || historyKeyWordList == null) {
            return false;
        }
        final List<String> newHistoryKeyWordList = new ArrayList<>(historyKeyWordList);
        int index = -1;
        for (int i = newHistoryKeyWordList.size() - 1; i >= 0; i--) {
            if (historyKeyWord.equals(newHistoryKeyWordList.get(i))) {
                index = i;
                break;
            }
        }
        if (index == -1) {
            return false;
        }
        newHistoryKeyWordList.remove(index);
        historyKeyWordList = newHistoryKeyWordList;
        return true;
    }

    public void clearHistoryKeyWord() {
        historyKeyWordList = Collections.emptyList();
    }

    public List<String> getHistoryKeyWordList() {
        return historyKeyWordList;
    }

    @Override
    public void clearData() {
        hint = null;
        if (hotWordSearchList != null) {
            hotWordSearchList.clear();
            hotWordSearchList = null;
        }
        if (historyKeyWordList != null) {
            // Saved before clearing, because the reverse order would store an empty list.
            // Afterwards both lists are null, which the add and remove methods handle.
            HistoryKeyWordListHelper.getInstance().writeHistoryKeyWordList(historyKeyWordList);
            historyKeyWordList.clear();
            historyKeyWordList = null;
        }
    }
}
