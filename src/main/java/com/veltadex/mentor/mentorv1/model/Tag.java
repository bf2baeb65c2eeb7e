/*
 * Maps a JSON tag with an id, a name and a nested list of TagChild entries, which gives a
 * two-level tree that Gson fills in one pass.
 */
package com.veltadex.mentor.mentorv1.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * 一级标签
 */
public class Tag {

    @SerializedName("id")
    private Integer id;
    @SerializedName("name")
    private String name;
    /**
     * Null, not empty, when the JSON has no children key.
     */
    @SerializedName("children")
    private List<TagChild> children;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<TagChild> getChildren() {
        return children;
    }

    public void setChildren(List<TagChild> children) {
        this.children = children;
    }
}
