package com.veltadex.mentor.ui.fragment.login;

import com.veltadex.mentor.api.ApiCallbacks;
import com.veltadex.mentor.model.response.ErrorData;
import com.veltadex.mentor.util.NetworkErrorHandler;

/**
 * Phone login error handler. It branches only on the error code, never on statusCode.
 */
class PhoneLoginOrRegisterFragment$8 implements ApiCallbacks.ErrorListener {
    final PhoneLoginOrRegisterFragment fragment;

    PhoneLoginOrRegisterFragment$8(PhoneLoginOrRegisterFragment phoneLoginOrRegisterFragment) {
        this.fragment = phoneLoginOrRegisterFragment;
    }

    @Override
    public void onRequestError(int statusCode, ErrorData errorData) {
        // Null errorData or an unlisted code shows nothing.
        if (errorData != null) {
            String code = errorData.getCode();
            if ("no_password".equals(code)) {
                // An account without a password gets a dialog pointing to WeChat or Weibo login,
                // not the inline warning.
                NetworkErrorHandler.showErrorDialog(this.fragment.getActivity(), "手机号未设置密码，请使用微信或微博登录", null, null);
            } else if ("unknow_mobile".equals(code)) {
                this.fragment.visiblePhoneLoginWarning("您的手机号没有输入或不规范～");
            } else if ("account_error".equals(code)) {
                this.fragment.visiblePhoneLoginWarning("您的手机号尚未注册,请先注册再登录哦～");
            } else if ("password_error".equals(code)) {
                this.fragment.visiblePhoneLoginWarning("您的密码没有输入或密码错误～");
            }
        }
    }
}
