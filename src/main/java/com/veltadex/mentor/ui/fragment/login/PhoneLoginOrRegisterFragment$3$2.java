package com.veltadex.mentor.ui.fragment.login;

import android.os.Bundle;
import android.os.Message;

import com.veltadex.mentor.analytics.params.ParamsBuilder;
import com.veltadex.mentor.api.ApiCallbacks;
import com.veltadex.mentor.core.message.MessageCenter;
import com.veltadex.mentor.model.response.ErrorData;
import com.veltadex.mentor.util.EventTracker2;

/**
 * Error path of Weibo login. It keeps the Weibo identity and profile values so they can be
 * forwarded for linking to a mobile number.
 */
class PhoneLoginOrRegisterFragment$3$2 implements ApiCallbacks.ErrorListener {
    final PhoneLoginOrRegisterFragment$3 this$1;
    final String val$access_token;
    final String val$description;
    final String val$profile_image_url;
    final String val$screen_name;
    final String val$uid;

    PhoneLoginOrRegisterFragment$3$2(PhoneLoginOrRegisterFragment$3 this$1, String str, String str2, String str3, String str4, String str5) {
        this.this$1 = this$1;
        this.val$uid = str;
        this.val$access_token = str2;
        this.val$screen_name = str3;
        this.val$profile_image_url = str4;
        this.val$description = str5;
    }

    @Override
    public void onRequestError(int statusCode, ErrorData errorData) {
        // Only 401 is acted on. It is taken to mean the Weibo identity has no account yet, so it
        // is handed to the main activity for association. Every other status is silently ignored.
        if (401 == statusCode) {
            Message msg = Message.obtain();
            msg.what = MessageCenter.MessageCode.ASSOCIATE_WEIBO_OR_WEIXIN_WITH_MOBILE.getValue();
            Bundle data = new Bundle();
            data.putString("source", this.this$1.fragment.source);
            data.putString("auth_approach", "weibo");
            data.putString("uid", this.val$uid);
            data.putString("access_token", this.val$access_token);
            data.putString("screen_name", this.val$screen_name);
            data.putString("profile_image_url", this.val$profile_image_url);
            data.putString("description", this.val$description);
            // pop_time counts stacked login screens. Without arguments it is 1; otherwise it is
            // the stored value plus one, so 1 becomes 2, and a missing key counts as 0.
            if (this.this$1.fragment.getArguments() == null) {
                data.putInt("pop_time", 1);
            } else {
                data.putInt("pop_time", this.this$1.fragment.getArguments().getInt("pop_time", 0) + 1);
            }
            msg.setData(data);
            EventTracker2.track(this.this$1.fragment.getContext(), "点击第三方登录", new ParamsBuilder().add("channel", "weibo").add("when", this.this$1.fragment.source).build());
            // The bundle must be attached before sending, because the receiver reads everything
            // from it.
            MessageCenter.getInstance().send(MessageCenter.MessageTarget.MAIN_ACTIVITY, msg);
        }
    }
}
