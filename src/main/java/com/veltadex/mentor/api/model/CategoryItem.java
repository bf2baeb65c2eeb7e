package com.veltadex.mentor.api.model;

/**
 * One category of the old category tree: id, name and icon.
 */
public class CategoryItem {

    private int id;
    private String name;
    private String icon;

    public CategoryItem() {
    }

    public CategoryItem(int id, String name, String icon) {
        this.id = id;
        this.name = name;
        this.icon = icon;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }
}
