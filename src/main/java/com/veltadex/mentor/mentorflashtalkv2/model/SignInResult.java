package com.veltadex.mentor.mentorflashtalkv2.model;

import com.google.gson.annotations.SerializedName;

/**
 * Answer to a chat sign-in: ok is false when no seat is left.
 */
public class SignInResult {

    @SerializedName("ok")
    private Boolean ok;

    public Boolean getOk() {
        return ok;
    }
}
