package com.veltadex.mentor.feature.mentor.view.event

/**
 * 点赞动态评论事件
 */
class PostLikeCommentEvent(val targetId: Int? = null, val isLiked: Boolean)
