package com.veltadex.mentor.model;

/**
 * The access token a login of the old API answers with.
 */
public class Token {

    private String token;

    public String getToken() {
        return token;
    }
}
