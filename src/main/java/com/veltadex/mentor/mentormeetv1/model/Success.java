/*
 * Besides ok, this Success also maps a content string, unlike the same-named class in the
 * mentorhornv1 package; the two types are unrelated.
 */
package com.veltadex.mentor.mentormeetv1.model;

import com.google.gson.annotations.SerializedName;

public class Success {

    @SerializedName("ok")
    private Boolean ok;
    @SerializedName("content")
    private String content;

    public Boolean getOk() {
        return ok;
    }

    public void setOk(Boolean ok) {
        this.ok = ok;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
