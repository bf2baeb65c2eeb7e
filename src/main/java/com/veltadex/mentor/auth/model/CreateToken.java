/*
 * A request body built through the setters; Gson writes the four fields under the snake_case keys
 * named in @SerializedName, such as grant_type and head_image_url.
 */
package com.veltadex.mentor.auth.model;

import com.google.gson.annotations.SerializedName;

public class CreateToken {

    @SerializedName("app")
    private String app;

    /**
     * Sent as grant_type; the class holds no fixed value, so the caller must set it.
     */
    @SerializedName("grant_type")
    private String grantType;

    @SerializedName("head_image_url")
    private String headImageUrl;

    @SerializedName("nickname")
    private String nickname;

    public String getApp() {
        return app;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public String getGrantType() {
        return grantType;
    }

    public void setGrantType(String grantType) {
        this.grantType = grantType;
    }

    public String getHeadImageUrl() {
        return headImageUrl;
    }

    public void setHeadImageUrl(String headImageUrl) {
        this.headImageUrl = headImageUrl;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
