package com.veltadex.mentor.model;

/** A subject ("special") page's head: its name, picture and introduction. */
public class SpecialDetail {

    private int id;
    private String name;
    private String image;
    private String description;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getDescription() {
        return description;
    }
}
