/*
 * Gson model for the reply to the user_info PUT, mapping only the ok key as a nullable Boolean.
 */
package com.veltadex.mentor.mentorflashtalkv1.model;

import com.google.gson.annotations.SerializedName;

public class Success {

    @SerializedName("ok")
    private Boolean ok;

    public Boolean getOk() {
        return ok;
    }

    public void setOk(Boolean ok) {
        this.ok = ok;
    }
}
