/*
 * Holds the result of binding an account: an approach string, an identity string and the
 * is_verfied flag. The strings are null and the flag false until their setters run.
 */
package com.veltadex.mentor.model.response;

public class BindAccountResp {

    private String approach;
    private String identity;
    private boolean is_verfied;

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

    public boolean isIs_verfied() {
        return is_verfied;
    }

    public void setIs_verfied(boolean is_verfied) {
        this.is_verfied = is_verfied;
    }
}
