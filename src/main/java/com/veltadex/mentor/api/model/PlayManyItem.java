package com.veltadex.mentor.api.model;

/** An entry of a category page's "play many" list: a title and the web page it opens. */
public class PlayManyItem {

    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
