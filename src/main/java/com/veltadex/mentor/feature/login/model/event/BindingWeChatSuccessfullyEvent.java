/*
 * Event carrying the source page of a successful WeChat binding; the source is fixed at
 * construction and has no setter.
 */
package com.veltadex.mentor.feature.login.model.event;

import com.google.gson.annotations.SerializedName;

/**
 * Description：绑定微信成功的事件
 */


public final class BindingWeChatSuccessfullyEvent {

    /**
     * 来源页面
     */
    @SerializedName("source")
    private final String source;


    public BindingWeChatSuccessfullyEvent(String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }
}
