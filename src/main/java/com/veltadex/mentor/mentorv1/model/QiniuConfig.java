package com.veltadex.mentor.mentorv1.model;

import com.google.gson.annotations.SerializedName;

/**
 * 七牛上传配置
 */
public class QiniuConfig {

    @SerializedName("token")
    private String token;
    @SerializedName("domain")
    private String domain;
    /** The upload host the config names (host[:port]); null lets the SDK find its zone. */
    @SerializedName("up_host")
    private String upHost;

    public String getUpHost() {
        return upHost;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }
}
