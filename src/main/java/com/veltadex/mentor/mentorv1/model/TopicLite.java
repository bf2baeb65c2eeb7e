/*
 * Maps a short topic summary into an id, a title and a type, plus an abstract and content that
 * only Gson can set, since those two have getters but no setters.
 */
package com.veltadex.mentor.mentorv1.model;

import com.google.gson.annotations.SerializedName;

public class TopicLite {

    @SerializedName("id")
    private Integer id;
    @SerializedName("title")
    private String title;
    @SerializedName("type")
    private String type;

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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Named abstractString because abstract is a Java keyword; the annotation binds it to the JSON
     * key "abstract".
     */
    @SerializedName("abstract")
    private String abstractString;
    @SerializedName("content")
    private String content;

    public String getAbstractString() {
        return abstractString;
    }

    public String getContent() {
        return content;
    }
}
