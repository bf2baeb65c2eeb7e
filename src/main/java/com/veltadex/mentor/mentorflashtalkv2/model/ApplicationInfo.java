package com.veltadex.mentor.mentorflashtalkv2.model;

import com.google.gson.annotations.SerializedName;

/**
 * The chat role given to a masked-ball application: its avatar and nickname.
 */
public class ApplicationInfo {

    @SerializedName("avatar")
    private String avatar;

    @SerializedName("nickname")
    private String nickname;

    @SerializedName("allow_change_role")
    private Boolean allowChangeRole;

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public Boolean getAllowChangeRole() {
        return allowChangeRole;
    }
}
