/*
 * Gson-mapped holder for one string stored under the JSON key auth_approach, read and written
 * through a plain getter and setter.
 */
package com.veltadex.mentor.mentorauthv1.model;

import com.google.gson.annotations.SerializedName;

public class AuthApproach {

    @SerializedName("auth_approach")
    private String authApproach;

    public String getAuthApproach() {
        return authApproach;
    }

    public void setAuthApproach(String authApproach) {
        this.authApproach = authApproach;
    }

}
