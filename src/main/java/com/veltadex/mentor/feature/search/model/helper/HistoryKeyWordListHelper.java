/*
 * Persists the search-history key words as one JSON string array in shared preferences under a
 * single key, and reads them back. One instance is created when getInstance first touches
 * InstanceHolder, and that instance's Gson serves both reads and writes.
 */
package com.veltadex.mentor.feature.search.model.helper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.mentor.common.model.helper.SharedPreferencesHelper;

import java.util.Collections;
import java.util.List;

public final class HistoryKeyWordListHelper {

    private final Gson gson = new Gson();

    private HistoryKeyWordListHelper() {}

    public static HistoryKeyWordListHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Returns the stored list, or an empty immutable list when nothing is stored or the JSON fails
     * to parse, so callers never get null. A caller that wants to change the list must copy it
     * first.
     */
    List<String> readHistoryKeyWordList() {
        List<String> kistHistoryKeyWordList = null;
        try {
            kistHistoryKeyWordList = gson.fromJson(SharedPreferencesHelper.INSTANCE.getString("search_history_key_word_list", null), new TypeToken<List<String>>() {}.getType());
        } catch (Exception exception) {}
        return kistHistoryKeyWordList == null ? Collections.<String>emptyList() : kistHistoryKeyWordList;
    }

    void writeHistoryKeyWordList(final List<String> historyKeyWordList) {
        SharedPreferencesHelper.INSTANCE.putString("search_history_key_word_list", gson.toJson(historyKeyWordList, new TypeToken<List<String>>() {}.getType()));
    }

    private static final class InstanceHolder {

        private static final HistoryKeyWordListHelper INSTANCE = new HistoryKeyWordListHelper();
    }
}
