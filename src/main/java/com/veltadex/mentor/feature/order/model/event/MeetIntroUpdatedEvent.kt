/*
 * Event carrying an updated MeetCard with an optional page id.
 */
package com.veltadex.mentor.feature.order.model.event

import com.veltadex.mentor.mentorv1.model.MeetCard

class MeetIntroUpdatedEvent(
        val pageId: Int?,
        val meetCard: MeetCard)
