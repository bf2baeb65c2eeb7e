package com.veltadex.mentor.model;

/** A web cookie the old API hands out for its pages: name and value. */
public class Cookie {

    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
