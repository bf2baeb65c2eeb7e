/*
 * Describes an album of mentors as Gson reads it from JSON: display text, a background image, a
 * count and a short list of MentorLite samples. Each field maps to the key in its @SerializedName.
 */
package com.veltadex.mentor.mentorv1.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * 导师专辑
 */
public class Album {

    @SerializedName("id")
    private String id;
    @SerializedName("title")
    private String title;
    @SerializedName("summary")
    private String summary;
    @SerializedName("bg_image")
    private String bgImage;
    /**
     * mentorsCount comes straight from the JSON and is not derived from samples, so it and
     * samples.size() may differ. It is null when the key is absent.
     */
    @SerializedName("mentors_count")
    private Integer mentorsCount;
    @SerializedName("samples")
    private List<MentorLite> samples;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getBgImage() {
        return bgImage;
    }

    public void setBgImage(String bgImage) {
        this.bgImage = bgImage;
    }

    public Integer getMentorsCount() {
        return mentorsCount;
    }

    public void setMentorsCount(Integer mentorsCount) {
        this.mentorsCount = mentorsCount;
    }

    public List<MentorLite> getSamples() {
        return samples;
    }

    public void setSamples(List<MentorLite> samples) {
        this.samples = samples;
    }
}
