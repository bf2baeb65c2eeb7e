/*
 * Carries one banner entry mapped by Gson from the JSON keys in each @SerializedName. It does no
 * validation or conversion, so every getter returns exactly what was parsed or last set, and null
 * for any key absent from the payload.
 */
package com.veltadex.mentor.mentorv1.model;

import com.google.gson.annotations.SerializedName;

public class Banner {


    /**
     * Ids are kept as strings, so an album_id or tutor_id sent as a JSON number is read as its
     * text, for example 12 becomes "12", and must be parsed before numeric use.
     */
    @SerializedName("album_id")
    private String albumId;
    @SerializedName("home_maintitle")
    private String homeMaintitle;
    @SerializedName("home_subtitle")
    private String homeSubtitle;
    @SerializedName("home_type")
    private String homeType;
    @SerializedName("home_url")
    private String homeUrl;
    @SerializedName("image_url")
    private String imageUrl;
    @SerializedName("tutor_id")
    private String tutorId;


    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }


    public String getHomeMaintitle() {
        return homeMaintitle;
    }

    public void setHomeMaintitle(String homeMaintitle) {
        this.homeMaintitle = homeMaintitle;
    }


    public String getHomeSubtitle() {
        return homeSubtitle;
    }

    public void setHomeSubtitle(String homeSubtitle) {
        this.homeSubtitle = homeSubtitle;
    }


    public String getHomeType() {
        return homeType;
    }

    public void setHomeType(String homeType) {
        this.homeType = homeType;
    }


    /**
     * Returned as stored; nothing here checks that it is a well-formed URL or that it agrees with
     * homeType.
     */
    public String getHomeUrl() {
        return homeUrl;
    }

    public void setHomeUrl(String homeUrl) {
        this.homeUrl = homeUrl;
    }


    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }


    public String getTutorId() {
        return tutorId;
    }

    public void setTutorId(String tutorId) {
        this.tutorId = tutorId;
    }

}
