/*
 * Immutable event describing a tap on a settings row: the page it came from, which row type was
 * tapped and the value the row showed, such as the mobile number.
 */
package com.veltadex.mentor.feature.login.model.event;

import com.google.gson.annotations.SerializedName;

/**
 * Description：设置项被点击事件
 */


public final class SettingsItemClickedEvent {

    /**
     * 页面 Id
     */
    @SerializedName("page_id")
    private final int pageId;

    /**
     * 点击的按钮类型，如：手机号，微信，开启通知
     */
    @SerializedName("type")
    private final String type;

    /**
     * 当前状态下的值，如果是手机号，值为手机号
     */
    @SerializedName("value")
    private final String value;


    /**
     * Values are kept exactly as passed; type is meant to be one of the row names 手机号, 微信 or 开启通知.
     */
    public SettingsItemClickedEvent(int pageId, String type, String value) {
        this.pageId = pageId;
        this.type = type;
        this.value = value;
    }

    public int getPageId() {
        return pageId;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }
}
