package com.veltadex.mentor.feature.maskedball.model.event

/**
 * The "no seat left" tip of page [pageId] was closed.
 */
class MaskedBallSeatUnavailableEvent(val pageId: Int)
