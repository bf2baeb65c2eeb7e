/*
 * Names the send-intro and update-intro events, which track takes along with a possibly null
 * MeetCard.
 */
package com.veltadex.mentor.feature.sensorsanalytics.controller.util

import com.veltadex.mentor.mentormeetv1.model.MeetCard

object SaMeetIntroUtils {

	const val EVENT_SEND_INTRO = "sentIntro"
	const val EVENT_UPDATE_INTRO = "updateIntro"

	fun track(eventName: String,
			  meetCard: MeetCard?) {
	}
}
