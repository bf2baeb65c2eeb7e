/*
 * Plain Gson data holder for a user record, with each field bound by @SerializedName to a
 * snake_case JSON key and exposed through a getter and setter pair. All fields are boxed types, so
 * any key that is missing or null in the JSON stays null rather than zero or false, and callers
 * must check before unboxing.
 */
package com.veltadex.mentor.zhi.model;

import com.google.gson.annotations.SerializedName;

public class User {
    @SerializedName("avatar")
    private String avatar;
    @SerializedName("favorable_comment_count")
    private Integer favorableCommentCount;
    @SerializedName("followers_count")
    private Integer followersCount;
    /**
     * Numeric, matching the Integer user_id and responder_id fields in the detail model.
     */
    @SerializedName("id")
    private Integer id;
    @SerializedName("is_tutor")
    private Boolean isTutor;
    @SerializedName("location")
    private String location;
    @SerializedName("nickname")
    private String nickname;
    @SerializedName("realname")
    private String realname;
    @SerializedName("solved_count")
    private Integer solvedCount;
    @SerializedName("title")
    private String title;
    /**
     * Float, so a fractional rating such as 4.5 keeps its fraction; Gson refuses a fractional
     * value for an Integer field.
     */
    @SerializedName("zhi_rating")
    private Float zhiRating;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public Integer getFavorableCommentCount() {
        return favorableCommentCount;
    }

    public void setFavorableCommentCount(Integer favorableCommentCount) {
        this.favorableCommentCount = favorableCommentCount;
    }

    public Integer getFollowersCount() {
        return followersCount;
    }

    public void setFollowersCount(Integer followersCount) {
        this.followersCount = followersCount;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * Returns the boxed value directly, so using it in an if condition throws NullPointerException
     * when is_tutor was absent.
     */
    public Boolean getIsTutor() {
        return isTutor;
    }

    public void setIsTutor(Boolean isTutor) {
        this.isTutor = isTutor;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public Integer getSolvedCount() {
        return solvedCount;
    }

    public void setSolvedCount(Integer solvedCount) {
        this.solvedCount = solvedCount;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Float getZhiRating() {
        return zhiRating;
    }

    public void setZhiRating(Float zhiRating) {
        this.zhiRating = zhiRating;
    }
}
