/*
 * Takes tutor id, tutor name and source for the tutorSent event name.
 */
package com.veltadex.mentor.feature.sensorsanalytics.controller.util

object SaTutorSentUtils {

	private const val EVENT_SEARCH = "tutorSent"

	@JvmStatic
	fun track(tutorId: String?,
			  tutorName: String?,
			  utmSource: String?) {
	}
}
