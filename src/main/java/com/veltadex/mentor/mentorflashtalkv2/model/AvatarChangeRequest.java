package com.veltadex.mentor.mentorflashtalkv2.model;

import com.google.gson.annotations.SerializedName;

/**
 * random = true rolls a new chat role; false keeps (confirms) the current one.
 */
public class AvatarChangeRequest {

    @SerializedName("random")
    private Boolean random;

    public Boolean getRandom() {
        return random;
    }

    public void setRandom(Boolean random) {
        this.random = random;
    }
}
