/*
 * Holds display labels for account binding state and a Gson-mapped pair of account fields, mobile
 * number and WeChat nickname, that start as "- -".
 */
package com.veltadex.mentor.ui.fragment.user;

import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class SettingsDataHelper {
    public static final String DEFAULT_VALUE = "- -";
    public static final String BOUND_VALUE = "已绑定";
    public static final String UNBINDING_VALUE = "未绑定";

    /**
     * Inner class holding auth type labels. Its private constructor throws, so only its constants
     * are for use.
     */
    public class AuthTypeClass {
        private AuthTypeClass() {
            throw new IllegalStateException("AuthTypeClass should not be init");
        }

        public static final String MOBILE = "手机号";
        public static final String WECHAT = "微信";
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface AuthType {
    }

    /**
     * Gson maps the mobile_number and wechat_nickname JSON keys onto these fields. Both default to
     * the same text as DEFAULT_VALUE.
     */
    @SerializedName("mobile_number")
    private String mobileNumber = "- -";

    @SerializedName("wechat_nickname")
    private String weChatNickName = "- -";

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getWeChatNickName() {
        return weChatNickName;
    }

    public void setWeChatNickName(String wechatNickName) {
        this.weChatNickName = wechatNickName;
    }

    /**
     * Clearing sets both fields to null, not back to the "- -" default.
     */
    public void clearData() {
        this.mobileNumber = null;
        this.weChatNickName = null;
    }

}
