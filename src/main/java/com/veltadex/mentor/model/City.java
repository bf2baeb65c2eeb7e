package com.veltadex.mentor.model;

/** A city the old screens name by its name. */
public class City {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
