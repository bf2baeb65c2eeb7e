package com.veltadex.mentor.feature.login.model.event;

/**
 * Description：解除绑定事件
 */
public final class UnBindingEvent {

    private final String unbindingType;

    /**
     * Holds the account type to unbind, stored as given and never changed afterwards.
     */
    public UnBindingEvent(String unbindingType) {
        this.unbindingType = unbindingType;
    }

    public String getUnbindingType() {
        return unbindingType;
    }
}
