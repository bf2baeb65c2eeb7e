package com.veltadex.mentor.model;

/**
 * The old API's answer to a login: the access token the later requests are signed with.
 */
public class Token {

    private String access_token;

    public String getToken() {
        return access_token;
    }

    public void setToken(String accessToken) {
        this.access_token = accessToken;
    }
}
