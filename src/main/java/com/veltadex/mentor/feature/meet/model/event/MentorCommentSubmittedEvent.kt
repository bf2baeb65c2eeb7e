/*
 * Event payload that holds one integer comment id and no other state.
 */
package com.veltadex.mentor.feature.meet.model.event

class MentorCommentSubmittedEvent (val commentId: Int)
