package com.veltadex.mentor.feature.login.model;

/**
 * Description：成功绑定手机号事件
 */


public final class BindMobileSuccessfullyEvent {
}
