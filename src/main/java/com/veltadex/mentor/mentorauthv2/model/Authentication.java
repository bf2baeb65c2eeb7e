/*
 * Has the same six keys and fields as the mentorauthv1 Authentication, but as a separate class in
 * this package. A change to one class does not reach the other. Gson writes each field under its
 * annotated key, and a field never set stays null.
 */
package com.veltadex.mentor.mentorauthv2.model;

import com.google.gson.annotations.SerializedName;

/**
 * 登录凭证（auth_approach + grant_type + 用户名/密码，或手机号 + 验证码）
 */
public class Authentication {

    @SerializedName("auth_approach")
    private String authApproach;
    @SerializedName("grant_type")
    private String grantType;
    @SerializedName("username")
    private String username;
    @SerializedName("password")
    private String password;
    @SerializedName("mobile")
    private String mobile;
    @SerializedName("code")
    private String code;

    /**
     * Getters return exactly what was set, with no checks.
     */
    public String getAuthApproach() {
        return authApproach;
    }

    public void setAuthApproach(String authApproach) {
        this.authApproach = authApproach;
    }

    public String getGrantType() {
        return grantType;
    }

    public void setGrantType(String grantType) {
        this.grantType = grantType;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
