/*
 * Maps the same user info keys into the same fields as WeixinUserInfo, so either class reads one
 * answer alike. Values come only from Gson, since there are no setters. A missing key leaves a
 * field null, or 0 for sex, which reads as unknown.
 */
package com.veltadex.mentor.feature.weixin.modle;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * WeChat user profile as answered by sns/userinfo.
 */
public final class UserInfo {

    @SerializedName("openid")
    private String openId;

    @SerializedName("nickname")
    private String nickname;

    /** 1 male, 2 female, 0 unknown. */
    @SerializedName("sex")
    private int sex;

    @SerializedName("province")
    private String province;

    @SerializedName("city")
    private String city;

    @SerializedName("country")
    private String country;

    @SerializedName("headimgurl")
    private String headImgUrl;

    /**
     * One string per privilege entry; null when the answer has no privilege key.
     */
    @SerializedName("privilege")
    private List<String> privilege;

    @SerializedName("unionid")
    private String unionId;

    public String getOpenId() {
        return openId;
    }

    public String getNickname() {
        return nickname;
    }

    public int getSex() {
        return sex;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public List<String> getPrivilege() {
        return privilege;
    }

    public String getUnionId() {
        return unionId;
    }
}
