package com.veltadex.mentor.ui.fragment.login;

import com.veltadex.mentor.analytics.params.ParamsBuilder;
import com.veltadex.mentor.api.ApiCallbacks;
import com.veltadex.mentor.model.Token;
import com.veltadex.mentor.util.EventTracker;
import com.veltadex.mentor.util.EventTracker2;

import java.util.HashMap;
import java.util.Map;

/**
 * Success path of Weibo third-party login, which means the Weibo account is already linked and a
 * token was issued.
 */
class PhoneLoginOrRegisterFragment$3$1 implements ApiCallbacks.SuccessListener<Token> {
    final PhoneLoginOrRegisterFragment$3 this$1;

    PhoneLoginOrRegisterFragment$3$1(PhoneLoginOrRegisterFragment$3 this$1) {
        this.this$1 = this$1;
    }

    @Override
    public void onRequestSuccess(Token token) {
        // Analytics go through both tracker APIs. The event names and props must match the WeChat
        // and mobile paths to stay comparable.
        this.this$1.fragment.showToast("登录成功！");
        EventTracker.track(this.this$1.fragment.getActivity(), "login_by_weibo");
        Map<String, Object> props = new HashMap<>();
        props.put("ui", ",login");
        props.put("action", "weibo");
        EventTracker2.track(this.this$1.fragment.getActivity(), "微博登录", props);
        Map<String, Object> props2 = new HashMap<>();
        props2.put("channel", "weibo");
        EventTracker2.track(this.this$1.fragment.getActivity(), "点击第三方登录后直接登录", props2);
        EventTracker2.track(this.this$1.fragment.getContext(), "点击第三方登录后直接登录", new ParamsBuilder().add("channel", "weibo").build());
        // The load dialog is raised before getUserInfo is called.
        this.this$1.fragment.showLoadDialog();
        this.this$1.fragment.getUserInfo();
    }
}
