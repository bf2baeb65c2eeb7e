package com.veltadex.mentor.ui.fragment.login;

import com.veltadex.mentor.api.ApiCallbacks;
import com.veltadex.mentor.model.Token;
import com.veltadex.mentor.util.EventTracker;
import com.veltadex.mentor.util.EventTracker2;

import java.util.HashMap;
import java.util.Map;

/**
 * Phone login success. It tracks the login, raises the load dialog, then calls getUserInfo.
 */
class PhoneLoginOrRegisterFragment$7 implements ApiCallbacks.SuccessListener<Token> {
    final PhoneLoginOrRegisterFragment fragment;
    final String val$password;
    final String val$phoneNumber;

    PhoneLoginOrRegisterFragment$7(PhoneLoginOrRegisterFragment phoneLoginOrRegisterFragment, String str, String str2) {
        this.fragment = phoneLoginOrRegisterFragment;
        this.val$phoneNumber = str;
        this.val$password = str2;
    }

    @Override
    public void onRequestSuccess(Token token) {
        this.fragment.showToast("登录成功！");
        Map<String, Object> props = new HashMap<>();
        // The leading comma in ",login" is the same value the Weibo and WeChat paths send.
        props.put("ui", ",login");
        props.put("action", "mobile");
        EventTracker2.track(this.fragment.getActivity(), "手机号登录", props);
        EventTracker.track(this.fragment.getActivity(), "login_by_mobile");
        this.fragment.showLoadDialog();
        this.fragment.getUserInfo();
    }
}
