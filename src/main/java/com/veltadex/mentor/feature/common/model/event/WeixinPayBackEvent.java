package com.veltadex.mentor.feature.common.model.event;

import com.veltadex.mentor.common.model.event.BaseEvent;

/**
 * The result of a WeChat payment, named by the prepay id it was started with.
 */
public final class WeixinPayBackEvent extends BaseEvent {

    private String prepayId;

    public String getPrepayId() {
        return prepayId;
    }

    public void setPrepayId(String prepayId) {
        this.prepayId = prepayId;
    }
}
