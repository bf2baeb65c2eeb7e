package com.veltadex.mentor.ui.fragment.login;

import com.veltadex.mentor.analytics.params.ParamsBuilder;
import com.veltadex.mentor.api.ApiCallbacks;
import com.veltadex.mentor.model.Token;
import com.veltadex.mentor.util.EventTracker;
import com.veltadex.mentor.util.EventTracker2;

import java.util.HashMap;
import java.util.Map;

/**
 * Success path of WeChat third-party login.
 */
class PhoneLoginOrRegisterFragment$4$1 implements ApiCallbacks.SuccessListener<Token> {
    final PhoneLoginOrRegisterFragment$4 this$1;

    PhoneLoginOrRegisterFragment$4$1(PhoneLoginOrRegisterFragment$4 this$1) {
        this.this$1 = this$1;
    }

    @Override
    public void onRequestSuccess(Token token) {
        this.this$1.fragment.showToast("登录成功！");
        // Analytics fire only when from is "zaihang". The toast, load dialog and getUserInfo run
        // for any value. Calling equals on the literal also covers a null from.
        if ("zaihang".equals(this.this$1.fragment.from)) {
            EventTracker.track(this.this$1.fragment.getActivity(), "login_by_weixin");
            Map<String, Object> props = new HashMap<>();
            props.put("ui", ",login");
            props.put("action", "weixin");
            EventTracker2.track(this.this$1.fragment.getActivity(), "微信登录", props);
            Map<String, Object> props2 = new HashMap<>();
            props2.put("channel", "weixin");
            EventTracker2.track(this.this$1.fragment.getActivity(), "点击第三方登录后直接登录", props2);
            EventTracker2.track(this.this$1.fragment.getContext(), "点击第三方登录后直接登录", new ParamsBuilder().add("channel", "weixin").build());
        }
        this.this$1.fragment.showLoadDialog();
        this.this$1.fragment.getUserInfo();
    }
}
