/*
 * Reports through one has_password flag whether a password exists; it is false until
 * setHas_password runs.
 */
package com.veltadex.mentor.model.response;

public class QueryPasswordResp {

    private boolean has_password;

    public boolean isHas_password() {
        return has_password;
    }

    public void setHas_password(boolean has_password) {
        this.has_password = has_password;
    }
}
