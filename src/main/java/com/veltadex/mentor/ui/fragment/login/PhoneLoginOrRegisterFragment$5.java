package com.veltadex.mentor.ui.fragment.login;

import com.veltadex.mentor.analytics.params.ParamsBuilder;
import com.veltadex.mentor.api.ApiCallbacks;
import com.veltadex.mentor.data.user.UserInfo2;
import com.veltadex.mentor.model.request.CreateUserData;
import com.veltadex.mentor.util.EventTracker;
import com.veltadex.mentor.util.EventTracker2;

/**
 * Registration success handler. It immediately logs in with the credentials that were just
 * registered.
 */
class PhoneLoginOrRegisterFragment$5 implements ApiCallbacks.SuccessListener<UserInfo2> {
    final PhoneLoginOrRegisterFragment fragment;
    final CreateUserData val$userdata;

    PhoneLoginOrRegisterFragment$5(PhoneLoginOrRegisterFragment phoneLoginOrRegisterFragment, CreateUserData createUserData) {
        this.fragment = phoneLoginOrRegisterFragment;
        this.val$userdata = createUserData;
    }

    @Override
    public void onRequestSuccess(UserInfo2 object) {
        // The flag is set before phoneLogin, so it is already true when the login callbacks run.
        this.fragment.phoneRegisterSuccessfully = true;
        this.fragment.showToast("注册成功！");
        EventTracker2.track(this.fragment.getActivity(), "注册成功", new ParamsBuilder().add("when", this.fragment.source).build());
        EventTracker.track(this.fragment.getActivity(), "regist_by_mobile");
        // Username and password come from the same CreateUserData that was submitted for
        // registration.
        this.fragment.phoneLogin(this.val$userdata.getUsername(), this.val$userdata.getPassword());
    }
}
