package com.veltadex.mentor.api.model;

/** A category page's banner: what it opens (type special, web or handpick; id, name, url) and its image. */
public class SpecialBanner {

    private int id;
    private String name;
    private String image;
    private String url;
    private String type;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }

    public String getType() {
        return type;
    }
}
