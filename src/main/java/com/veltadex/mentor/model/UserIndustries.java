package com.veltadex.mentor.model;

import com.veltadex.mentor.data.entity.IndustryItem;

import java.util.List;

/**
 * An industry of the old API's industry tree (a user's industry is one of them): its name and
 * the industries under it.
 */
public class UserIndustries {

    private int id;
    private String name;
    private List<IndustryItem> children;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<IndustryItem> getChildren() {
        return children;
    }
}
