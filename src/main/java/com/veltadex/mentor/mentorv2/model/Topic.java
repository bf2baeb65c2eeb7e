/*
 * Maps a topic inside a mentor profile to its id, title, content and image list. Of the mentorv1
 * Topic's keys it keeps only these four, so type, pricing and mentor data are not read.
 */
package com.veltadex.mentor.mentorv2.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class Topic {

    @SerializedName("id")
    private Integer id;
    @SerializedName("title")
    private String title;
    @SerializedName("content")
    private String content;
    /**
     * Null when absent; the getter hands back this same list.
     */
    @SerializedName("images")
    private List<String> images;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }
}
