/*
 * Gson-mapped holder for a single gift_type string, used as the gift inside a trade.
 */
package com.veltadex.mentor.mentorbeiv1.model;

import com.google.gson.annotations.SerializedName;

public class Gift {

    @SerializedName("gift_type")
    private String giftType;

    public String getGiftType() {
        return giftType;
    }

    public void setGiftType(String giftType) {
        this.giftType = giftType;
    }

}
