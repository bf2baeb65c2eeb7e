package com.veltadex.mentor.feature.login.model.event;

/**
 * Description：解除绑定事件
 */
public final class UnBindingEvent {

    /**
     * 发起解绑的页面 Id
     */
    private final int pageId;

    private final String unbindingType;

    /**
     * Holds the asking page and the account type to unbind, stored as given and never changed
     * afterwards.
     */
    public UnBindingEvent(int pageId, String unbindingType) {
        this.pageId = pageId;
        this.unbindingType = unbindingType;
    }

    public int getPageId() {
        return pageId;
    }

    public String getUnbindingType() {
        return unbindingType;
    }
}
