/*
 * Plain mutable holder of three strings, domain, upload_url and token, read and written only
 * through getters and setters; each one stays null until it is set.
 */
package com.veltadex.mentor.model;

public class AvatarImageToken {
    private String domain;
    private String upload_url;
    private String token;

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getUpload_url() {
        return upload_url;
    }

    public void setUpload_url(String upload_url) {
        this.upload_url = upload_url;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
