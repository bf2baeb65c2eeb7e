/*
 * Holds one hot_word string with a getter and setter; it stays null until set.
 */
package com.veltadex.mentor.model;

public class HotWord{
    private String hot_word;

    public String getHot_word() {
        return hot_word;
    }

    public void setHot_word(String hot_word) {
        this.hot_word = hot_word;
    }
}
