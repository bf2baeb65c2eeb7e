/*
 * Immutable event telling listeners whether a sign-in was done through WeChat.
 */
package com.veltadex.mentor.feature.login.model.event;

import com.google.gson.annotations.SerializedName;


public final class PostSignInEvent {

    /**
     * Set only by the constructor; Gson maps it to with_wechat.
     */
    @SerializedName("with_wechat")
    private final boolean withWeChat;

    public PostSignInEvent(boolean withWeChat) {
        this.withWeChat = withWeChat;
    }

    public boolean isWithWeChat() {
        return withWeChat;
    }
}
