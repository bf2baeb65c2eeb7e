/*
 * Defines the share event name and two share-way values. The helper overload reads the view scene,
 * tutor id and tutor name from a SaAppViewScreenHelper and forwards them to the full overload.
 */
package com.veltadex.mentor.feature.sensorsanalytics.controller.util

import com.veltadex.mentor.feature.sensorsanalytics.controller.helper.SaAppViewScreenHelper

object SaAppShareUtils {

	private const val EVENT_APP_SHARE = "appShare"
	const val WAY_MESSAGE = "message"
	const val WAY_MOMENT = "moment"

	@JvmStatic
	fun track(saAppViewScreenHelper: SaAppViewScreenHelper,
			  way: String) {
		// Topic id and name are always null on this path, so callers with topic data must call the
		// full overload directly.
		track(saAppViewScreenHelper.viewScene,
			saAppViewScreenHelper.tutorId,
			saAppViewScreenHelper.tutorName,
			topicId = null,
			topicName = null,
			way = way)
	}

	@JvmStatic
	fun track(viewScene: String?,
			  tutorId: String?,
			  tutorName: String?,
			  topicId: String? = null,
			  topicName: String? = null,
			  way: String) {
	}
}
