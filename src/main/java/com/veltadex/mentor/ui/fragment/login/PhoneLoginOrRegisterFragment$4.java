package com.veltadex.mentor.ui.fragment.login;

import com.veltadex.mentor.api.UserManager;
import com.veltadex.mentor.feature.weixin.WeixinAuth;

/**
 * Receives the WeChat profile after authorization and tries to log in with openid and token.
 */
class PhoneLoginOrRegisterFragment$4 implements WeixinAuth.WeixinUserInfoListener {
    final PhoneLoginOrRegisterFragment fragment;

    PhoneLoginOrRegisterFragment$4(PhoneLoginOrRegisterFragment phoneLoginOrRegisterFragment) {
        this.fragment = phoneLoginOrRegisterFragment;
    }

    @Override
    public void requestUserInfo(String openid, String access_token, String nickname, String headImgUrl) {
        // The shared UserManager is pointed at this fragment's activity before the "weixin" login
        // call.
        UserManager.getInstance().setActivity(this.fragment.getActivity());
        UserManager.getInstance().thirdPartyLogin("weixin", openid, access_token, new PhoneLoginOrRegisterFragment$4$1(this), new PhoneLoginOrRegisterFragment$4$2(this, openid, access_token, nickname, headImgUrl), null);
    }
}
