/*
 * Immutable message that carries the id of the page meant to receive the authorization redirect
 * result, together with the authorization code that came back.
 */
package com.veltadex.mentor.common.model.event;

/**
 * 微信授权登陆重定向回来消息
 */
public final class WeixinOAuthBackEvent extends BaseEvent {
    private final int targetPageId;

    private final String authCode;

    public WeixinOAuthBackEvent(final int targetActivityPageId, final String authCode) {
        this.targetPageId = targetActivityPageId;
        this.authCode = authCode;
    }

    /**
     * Leaves authCode null, so receivers must handle a missing code.
     */
    public WeixinOAuthBackEvent(final int targetActivityPageId) {
        this(targetActivityPageId, null);
    }

    public int getTargetPageId() {
        return targetPageId;
    }

    public String getAuthCode() {
        return authCode;
    }
}
