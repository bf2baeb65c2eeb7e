/*
 * Holds the outcome of a mobile verification: an approach string, an identity string and an
 * is_verified flag. It has the same three-field layout as BindAccountResp, with both strings null
 * and the flag false until set.
 */
package com.veltadex.mentor.model.response;

public class MobileVerificationResp {

    private String approach;
    private String identity;
    private boolean is_verified;

    public String getApproach() {
        return approach;
    }

    public void setApproach(String approach) {
        this.approach = approach;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public boolean isIs_verified() {
        return is_verified;
    }

    public void setIs_verified(boolean is_verified) {
        this.is_verified = is_verified;
    }
}
