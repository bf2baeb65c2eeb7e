package com.veltadex.mentor.ui.fragment.login;

import com.veltadex.mentor.api.UserManager;
import com.veltadex.mentor.feature.weibo.WeiboAuth;

/**
 * Receives the Weibo profile after authorization and tries to log in with uid and token.
 */
class PhoneLoginOrRegisterFragment$3 implements WeiboAuth.WeiboUserInfoListener {
    final PhoneLoginOrRegisterFragment fragment;

    PhoneLoginOrRegisterFragment$3(PhoneLoginOrRegisterFragment phoneLoginOrRegisterFragment) {
        this.fragment = phoneLoginOrRegisterFragment;
    }

    @Override
    public void requestUserInfo(String uid, String access_token, String screen_name, String profile_image_url, String description) {
        // The shared UserManager is pointed at this fragment's activity before thirdPartyLogin
        // runs.
        UserManager.getInstance().setActivity(this.fragment.getActivity());
        UserManager.getInstance().thirdPartyLogin("weibo", uid, access_token, new PhoneLoginOrRegisterFragment$3$1(this), new PhoneLoginOrRegisterFragment$3$2(this, uid, access_token, screen_name, profile_image_url, description), null);
    }
}
