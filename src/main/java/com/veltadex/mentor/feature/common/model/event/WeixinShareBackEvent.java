package com.veltadex.mentor.feature.common.model.event;

import com.veltadex.mentor.common.model.event.BaseEvent;

/**
 * The result of a share to WeChat started by the page targetPageId; shareChannel is "wechat" or
 * "moment".
 */
public final class WeixinShareBackEvent extends BaseEvent {

    private final int targetPageId;
    private final String shareChannel;

    public WeixinShareBackEvent(int targetPageId, String shareChannel) {
        this.targetPageId = targetPageId;
        this.shareChannel = shareChannel;
    }

    public int getTargetPageId() {
        return targetPageId;
    }

    public String getShareChannel() {
        return shareChannel;
    }
}
