package com.veltadex.mentor.feature.share.event

/**
 * Asks page sourcePageId to share a mentor (shareSelf: the user's own mentor page) to channel
 * "wechat" (a chat) or "moment" (WeChat moments).
 */
class ShareMentorEvent(val sourcePageId: Int?, val shareSelf: Boolean, val channel: String)
