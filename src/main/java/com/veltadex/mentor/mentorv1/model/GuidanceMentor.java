/*
 * Holds a short mentor entry: uid, name, avatar and title strings plus a list of TopicLite items.
 * Gson fills each field from its @SerializedName key.
 */
package com.veltadex.mentor.mentorv1.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class GuidanceMentor {

    @SerializedName("uid")
    private String uid;
    @SerializedName("name")
    private String name;
    @SerializedName("avatar")
    private String avatar;
    @SerializedName("title")
    private String title;

    /**
     * topics is the list Gson built, returned and replaced by reference with no copy. It is null
     * rather than empty when the key is missing.
     */
    @SerializedName("topics")
    private List<TopicLite> topics;
    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<TopicLite> getTopics() {
        return topics;
    }

    public void setTopics(List<TopicLite> topics) {
        this.topics = topics;
    }
}
