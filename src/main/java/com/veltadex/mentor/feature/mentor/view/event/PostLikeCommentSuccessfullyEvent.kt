/*
 * Event with a comment id and liked flag, which the comment list fragment consumes.
 */
package com.veltadex.mentor.feature.mentor.view.event

class PostLikeCommentSuccessfullyEvent(val commentId: Int, val isLiked: Boolean)
