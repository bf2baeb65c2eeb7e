/*
 * Holds a single session string, exposed under the name session.
 */
package com.veltadex.mentor.common.model;

public final class Cookie {

    private String _web_access_token;

    public String getSession() {
        return _web_access_token;
    }

    public void setSession(String session) {
        _web_access_token = session;
    }
}
