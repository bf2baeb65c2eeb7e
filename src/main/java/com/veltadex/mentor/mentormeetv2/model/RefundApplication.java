/*
 * Body of MEETApi's refund PUT, holding two Boolean flags. Under Gson's default settings a flag
 * left null is left out of the sent JSON.
 */
package com.veltadex.mentor.mentormeetv2.model;

import com.google.gson.annotations.SerializedName;

public class RefundApplication {

    @SerializedName("is_agree")
    private Boolean isAgree;
    @SerializedName("is_apply")
    private Boolean isApply;

    public Boolean getIsAgree() {
        return isAgree;
    }

    public void setIsAgree(Boolean isAgree) {
        this.isAgree = isAgree;
    }

    public Boolean getIsApply() {
        return isApply;
    }

    public void setIsApply(Boolean isApply) {
        this.isApply = isApply;
    }

}
