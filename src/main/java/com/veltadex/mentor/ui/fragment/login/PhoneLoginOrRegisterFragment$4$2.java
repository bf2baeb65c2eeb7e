package com.veltadex.mentor.ui.fragment.login;

import android.os.Bundle;
import android.os.Message;

import com.veltadex.mentor.analytics.params.ParamsBuilder;
import com.veltadex.mentor.api.ApiCallbacks;
import com.veltadex.mentor.core.message.MessageCenter;
import com.veltadex.mentor.model.response.ErrorData;
import com.veltadex.mentor.util.EventTracker2;

/**
 * Error path of WeChat login. It keeps openid, token, nickname and avatar URL so they can be
 * forwarded for linking to a mobile number.
 */
class PhoneLoginOrRegisterFragment$4$2 implements ApiCallbacks.ErrorListener {
    final PhoneLoginOrRegisterFragment$4 this$1;
    final String val$access_token;
    final String val$headImgUrl;
    final String val$nickname;
    final String val$openid;

    PhoneLoginOrRegisterFragment$4$2(PhoneLoginOrRegisterFragment$4 this$1, String str, String str2, String str3, String str4) {
        this.this$1 = this$1;
        this.val$openid = str;
        this.val$access_token = str2;
        this.val$nickname = str3;
        this.val$headImgUrl = str4;
    }

    @Override
    public void onRequestError(int statusCode, ErrorData errorData) {
        // Only 401 starts account linking. Every other status is ignored here.
        if (401 == statusCode) {
            Message msg = Message.obtain();
            msg.what = MessageCenter.MessageCode.ASSOCIATE_WEIBO_OR_WEIXIN_WITH_MOBILE.getValue();
            Bundle data = new Bundle();
            // Unlike the Weibo path, from is forwarded as well.
            data.putString("from", this.this$1.fragment.from);
            data.putString("source", this.this$1.fragment.source);
            data.putString("auth_approach", "weixin");
            data.putString("openid", this.val$openid);
            data.putString("access_token", this.val$access_token);
            data.putString("nickname", this.val$nickname);
            data.putString("head_img_url", this.val$headImgUrl);
            // pop_time is 1 without arguments; otherwise it is the stored value plus one, with a
            // missing key read as 0.
            if (this.this$1.fragment.getArguments() == null) {
                data.putInt("pop_time", 1);
            } else {
                data.putInt("pop_time", this.this$1.fragment.getArguments().getInt("pop_time", 0) + 1);
            }
            msg.setData(data);
            // Only the tracking call depends on from. The linking message is sent either way.
            if ("zaihang".equals(this.this$1.fragment.from)) {
                EventTracker2.track(this.this$1.fragment.getContext(), "点击第三方登录", new ParamsBuilder().add("channel", "weixin").add("when", this.this$1.fragment.source).build());
            }
            MessageCenter.getInstance().send(MessageCenter.MessageTarget.MAIN_ACTIVITY, msg);
        }
    }
}
