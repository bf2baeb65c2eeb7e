/*
 * Immutable event carrying a target page id and an extra message string, both fixed at
 * construction and read back through getters; extMsg may be null.
 */
package com.veltadex.mentor.feature.weixin.model.event;

import com.veltadex.mentor.common.model.event.BaseEvent;

public final class LaunchMiniProgramBackEvent extends BaseEvent {

    private final int targetPageId;
    private final String extMsg;

    public LaunchMiniProgramBackEvent(int targetPageId, String extMsg) {
        this.targetPageId = targetPageId;
        this.extMsg = extMsg;
    }

    public int getTargetPageId() {
        return targetPageId;
    }

    public String getExtMsg() {
        return extMsg;
    }
}
