package com.veltadex.mentor.model.request;

/**
 * Body of the old API's register request: a mobile account (username = mobile number) or a
 * Weibo/WeChat account (username = uid/openid, password = its access token).
 */
public class CreateUserData {

    private String username;
    private String password;
    private String nickname;
    private String realname;
    private String avatar;
    private String mobile;
    private String verification_code;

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

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setVerificationCode(String verificationCode) {
        this.verification_code = verificationCode;
    }
}
