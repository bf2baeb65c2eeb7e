package com.veltadex.mentor.model;

import android.os.Parcelable;

import java.util.ArrayList;

/** A first-level tag of the discovery categories: id, name, icon and its second-level tags. */
public class DiscoveryTags {

    private int id;
    private String name;
    private String category_icon;
    private ArrayList<DiscoverySecTags> secondary_tags;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCategory_icon() {
        return category_icon;
    }

    public ArrayList<Parcelable> getSecondary_tags() {
        return secondary_tags == null ? new ArrayList<Parcelable>() : new ArrayList<Parcelable>(secondary_tags);
    }
}
