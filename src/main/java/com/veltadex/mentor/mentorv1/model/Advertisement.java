/*
 * Holds one advertisement record as Gson reads it from JSON. Each field is bound to the snake_case
 * key in its @SerializedName, so renaming a Java field is harmless, but changing an annotation
 * string breaks the mapping. Every field is a boxed or reference type, so a key missing from the
 * JSON leaves it null.
 */
package com.veltadex.mentor.mentorv1.model;

import com.google.gson.annotations.SerializedName;

/**
 * 开屏广告
 */
public class Advertisement {

    @SerializedName("id")
    private Integer id;
    @SerializedName("image")
    private String image;
    @SerializedName("redirect_type")
    private String redirectType;
    @SerializedName("redirect_url")
    private String redirectUrl;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getRedirectType() {
        return redirectType;
    }

    public void setRedirectType(String redirectType) {
        this.redirectType = redirectType;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }
}
