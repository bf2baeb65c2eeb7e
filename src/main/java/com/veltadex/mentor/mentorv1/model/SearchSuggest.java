/*
 * Wraps a single suggested word, read by Gson from the word key.
 */
package com.veltadex.mentor.mentorv1.model;

import com.google.gson.annotations.SerializedName;

public class SearchSuggest {

    @SerializedName("word")
    private String word;

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }
}
