/*
 * track takes a view scene and an SaRelativeShowWayType; tutor id, tutor name and topic id are
 * optional and default to null.
 */
package com.veltadex.mentor.feature.sensorsanalytics.controller.util

import com.veltadex.mentor.feature.sensorsanalytics.model.SaRelativeShowWayType

object SaRelativeShowUtils {

	private const val EVENT_RELATIVE_SHOW = "relativeShow"

	@JvmStatic
	fun track(viewScene: String?,
			  tutorId: String? = null,
			  tutorName: String? = null,
			  topicId: String? = null,
			  way: SaRelativeShowWayType) {
	}
}
