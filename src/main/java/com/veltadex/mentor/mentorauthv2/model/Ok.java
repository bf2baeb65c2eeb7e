/*
 * Reads the single ok flag from an answer.
 */
package com.veltadex.mentor.mentorauthv2.model;

import com.google.gson.annotations.SerializedName;

public class Ok {

    /**
     * Boxed, so null when the key is absent; check before unboxing.
     */
    @SerializedName("ok")
    private Boolean ok;

    public Boolean getOk() {
        return ok;
    }

    public void setOk(Boolean ok) {
        this.ok = ok;
    }
}
