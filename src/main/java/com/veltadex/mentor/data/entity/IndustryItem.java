package com.veltadex.mentor.data.entity;

/** An industry a user can choose (a child of a UserIndustries group): its id and name. */
public class IndustryItem {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
