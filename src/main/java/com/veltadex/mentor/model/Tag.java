package com.veltadex.mentor.model;

/** A topic tag: its id and name. */
public class Tag {

    private int id;
    private String name;

    public Tag() {
    }

    public Tag(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
