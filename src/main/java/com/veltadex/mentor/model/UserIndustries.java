package com.veltadex.mentor.model;

import java.util.List;

/**
 * An industry of the old API's industry tree (a user's industry is one of them): its name and
 * the industries under it.
 */
public class UserIndustries {

    private int id;
    private String name;
    private List<UserIndustries> children;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<UserIndustries> getChildren() {
        return children;
    }
}
