/*
 * Gson data holder for a reply carrying the JSON keys bound and mobile.
 */
package com.veltadex.mentor.mentorauthv1.model;

import com.google.gson.annotations.SerializedName;

public class MobileBindResult {

    /**
     * Boxed Boolean: when the bound key is missing this is null, and unboxing it then throws
     * NullPointerException.
     */
    @SerializedName("bound")
    private Boolean bound;
    @SerializedName("mobile")
    private String mobile;

    public Boolean getBound() {
        return bound;
    }

    public void setBound(Boolean bound) {
        this.bound = bound;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

}
