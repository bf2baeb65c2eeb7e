/*
 * Holds one album banner as parsed by Gson: each field is filled from the JSON key named in its
 * @SerializedName, and the getters and setters only read and replace those fields. All fields are
 * reference types, so any key missing from the payload leaves its field null, and callers must
 * null-check before use.
 */
package com.veltadex.mentor.mentorv1.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * @description 专辑横幅
 */
public class AlbumBanner {


    @SerializedName("album_type")

    private String albumType;
    @SerializedName("bg_image")

    private String bgImage;
    @SerializedName("id")

    private String id;
    @SerializedName("index_image")

    private String indexImage;
    /**
     * Integer rather than int, so an absent mentors_count reads back as null, and unboxing it to
     * int throws NullPointerException.
     */
    @SerializedName("mentors_count")

    private Integer mentorsCount;
    @SerializedName("samples")

    private List<Account> samples;
    @SerializedName("title")

    private String title;


    public String getAlbumType() {
        return albumType;
    }

    public void setAlbumType(String albumType) {
        this.albumType = albumType;
    }


    public String getBgImage() {
        return bgImage;
    }

    public void setBgImage(String bgImage) {
        this.bgImage = bgImage;
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }


    public String getIndexImage() {
        return indexImage;
    }

    public void setIndexImage(String indexImage) {
        this.indexImage = indexImage;
    }


    public Integer getMentorsCount() {
        return mentorsCount;
    }

    public void setMentorsCount(Integer mentorsCount) {
        this.mentorsCount = mentorsCount;
    }


    /**
     * Returns the stored list itself, not a copy, so changes made through it alter this banner.
     */
    public List<Account> getSamples() {
        return samples;
    }

    public void setSamples(List<Account> samples) {
        this.samples = samples;
    }


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
