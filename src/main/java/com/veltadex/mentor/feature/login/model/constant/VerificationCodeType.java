/*
 * Holds the string codes sent to the backend to say which flow a verification code belongs to,
 * such as register, login or changing the mobile number; the class only holds constants and cannot
 * be instantiated.
 */
package com.veltadex.mentor.feature.login.model.constant;

/**
 * Description：后台在计算验证码时，需要传入不同的验证码类型
 */
public final class VerificationCodeType {

    /**
     * 注册时的验证码类型
     */
    public static final String MOBILE_REGISTER = "mobile_register";

    /**
     * 手机号验证码登录的类型
     */
    public static final String MOBILE_LOGIN = "mobile_login";

    /**
     * 微信授权登录的类型
     */
    public static final String WEIXIN_LOGIN = "weixin_login";

    /**
     * 微信授权注册的类型
     */
    public static final String WEIXIN_REGISTER = "weixin_register";

    /**
     * 更换手机号——发送到旧手机号
     */
    public static final String CHANGE_MOBILE_FIRST = "change_mobile_first";

    /**
     * 更换手机号——发送到新手机号
     */
    public static final String CHANGE_MOBILE_SECOND = "change_mobile_second";

    /**
     * 解绑手机号时的类型
     */
    public static final String DISMISS_MOBILE = "dismiss_mobile";

    /**
     * Throwing here also stops reflective creation, which the private modifier alone would not.
     */
    private VerificationCodeType() {
        throw new IllegalStateException("Constant class");
    }
}
