package com.veltadex.mentor.model;

/** One entry of the tutor handbook board: the handbook page's address. */
public class ShouceUrl {

    private String url;

    public String getUrl() {
        return url;
    }
}
