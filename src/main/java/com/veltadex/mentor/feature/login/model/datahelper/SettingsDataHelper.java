/*
 * Carries the values shown on the settings page: the bound mobile number, the WeChat nickname and
 * the notification switch, each mapped to a JSON key through Gson. Text fields start at
 * DEFAULT_VALUE until set, while the notification flag starts as null. The nested constants name
 * the three setting rows and are the only values the AuthType annotation allows, so lint can check
 * strings passed where it is used.
 */
package com.veltadex.mentor.feature.login.model.datahelper;

import androidx.annotation.StringDef;

import com.google.gson.annotations.SerializedName;
import com.veltadex.mentor.common.model.helper.DataHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Description：设置展示页的数据
 */
public final class SettingsDataHelper implements DataHelper {

    /**
     * Placeholder for a text field that has not been filled in yet; clearData does not restore it.
     */
    public static final String DEFAULT_VALUE = "- -";
    /**
     * 已绑定
     */
    public static final String BOUND_VALUE = "已绑定";

    /**
     * 未绑定
     */
    public static final String UNBINDING_VALUE = "未绑定";

    public class AuthTypeClass {

        /**
         * 手机号
         */
        public static final String MOBILE = "手机号";

        /**
         * 微信
         */
        public static final String WECHAT = "微信";

        /**
         * 开启通知
         */
        public static final String NOTIFICATION = "开启通知";

        private AuthTypeClass() {
            throw new IllegalStateException("AuthTypeClass should not be init");
        }
    }

    /**
     * SOURCE retention keeps this annotation for build-time lint checks only; it is not in the
     * compiled class.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({AuthTypeClass.MOBILE, AuthTypeClass.WECHAT, AuthTypeClass.NOTIFICATION})
    public @interface AuthType {
    }


    /**
     * 手机号码
     */
    @SerializedName("mobile_number")
    private String mobileNumber = DEFAULT_VALUE;

    /**
     * 微信授权昵称
     */
    @SerializedName("wechat_nickname")
    private String weChatNickName = DEFAULT_VALUE;

    /**
     * 是否开启通知
     */
    @SerializedName("is_notification_enabled")
    private Boolean isNotificationEnabled;

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getWeChatNickName() {
        return weChatNickName;
    }

    public void setWeChatNickName(String weChatNickName) {
        this.weChatNickName = weChatNickName;
    }

    public void setIsNotificationEnabled(Boolean isNotificationEnabled) {
        this.isNotificationEnabled = isNotificationEnabled;
    }

    public Boolean getIsNotificationEnabled() {
        return isNotificationEnabled;
    }

    /**
     * Resets all three fields to null rather than to DEFAULT_VALUE, so the getters return null
     * after this until new values are set.
     */
    @Override
    public void clearData() {
        mobileNumber = null;
        weChatNickName = null;
        isNotificationEnabled = null;
    }
}
