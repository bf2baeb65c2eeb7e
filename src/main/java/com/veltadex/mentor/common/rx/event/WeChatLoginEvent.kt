package com.veltadex.mentor.common.rx.event

/**
 * The WeChat authorization code for the page whose hashCode() is pageHashCode.
 */
class WeChatLoginEvent(val pageHashCode: Int, val code: String?)
