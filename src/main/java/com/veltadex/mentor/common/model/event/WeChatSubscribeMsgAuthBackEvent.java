package com.veltadex.mentor.common.model.event;

/**
 * WeChat's answer to a one-time subscribe-message request made by the page targetPageId. Without
 * an answer from WeChat (e.g. WeChat not installed) only the state is set.
 */
public final class WeChatSubscribeMsgAuthBackEvent extends BaseEvent {

    private final int targetPageId;
    private final String openId;
    private final String templateId;
    private Integer scene;
    private final String reserved;

    public WeChatSubscribeMsgAuthBackEvent(int targetPageId, String openId, String templateId, Integer scene, String reserved) {
        this.targetPageId = targetPageId;
        this.openId = openId;
        this.templateId = templateId;
        this.scene = scene;
        this.reserved = reserved;
    }

    public WeChatSubscribeMsgAuthBackEvent(int targetPageId) {
        this(targetPageId, null, null, null, null);
    }

    public int getTargetPageId() {
        return targetPageId;
    }

    public String getOpenId() {
        return openId;
    }

    public String getTemplateId() {
        return templateId;
    }

    public Integer getScene() {
        return scene;
    }

    public void setScene(Integer scene) {
        this.scene = scene;
    }

    public String getReserved() {
        return reserved;
    }
}
