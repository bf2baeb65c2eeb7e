package com.veltadex.mentor.model;

/** An entry of the city chooser: the city's name, its type ("city" or "special") and style. */
public class CityItem {

    private String name;
    private String type;
    private String item_style;

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getItem_style() {
        return item_style;
    }
}
