/*
 * Plain class holding a nullable mentor id, so instances compare by identity, not content.
 */
package com.veltadex.mentor.feature.me.model.event

class RefreshReviewStatusEvent(val mentorId: String?)
