package com.veltadex.mentor.feature.login.model.event;

/**
 * Description：更换手机号事件
 */


public final class ChangeMobileEvent {

}
