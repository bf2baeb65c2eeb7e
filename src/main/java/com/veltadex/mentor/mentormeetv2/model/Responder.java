/*
 * Maps uid, name, avatar and a tier string; unlike the mentormeetv1 Responder it has no nickname
 * or title, so Gson ignores those keys when reading.
 */
package com.veltadex.mentor.mentormeetv2.model;

import com.google.gson.annotations.SerializedName;

public class Responder {

    @SerializedName("uid")
    private String uid;
    @SerializedName("name")
    private String name;
    @SerializedName("avatar")
    private String avatar;
    /**
     * tier is kept as a raw string, and no allowed values are checked here.
     */
    @SerializedName("tier")
    private String tier;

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

    public String getTier() {
        return tier;
    }

    public void setTier(String tier) {
        this.tier = tier;
    }
}
