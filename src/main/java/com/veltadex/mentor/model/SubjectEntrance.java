package com.veltadex.mentor.model;

/**
 * An entrance of the subject carousel: its picture and what it opens (type subject, tutor or ad;
 * id, name, url).
 */
public class SubjectEntrance {

    private int id;
    private String type;
    private String name;
    private String image;
    private String url;

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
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
}
