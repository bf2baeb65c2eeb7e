/*
 * Holds a gift type and a user uid that Gson writes as gift_type and uid; fields left unset stay
 * null, and Gson omits null fields from its output by default.
 */
package com.veltadex.mentor.mentorv1.model;

import com.google.gson.annotations.SerializedName;

/**
 * @description 创建礼物
 */
public class CreateGift {


    @SerializedName("gift_type")
    //礼物类型
    private String giftType;
    @SerializedName("uid")
    //用户uid
    private String uid;


    public String getGiftType() {
        return giftType;
    }

    public void setGiftType(String giftType) {
        this.giftType = giftType;
    }


    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

}
