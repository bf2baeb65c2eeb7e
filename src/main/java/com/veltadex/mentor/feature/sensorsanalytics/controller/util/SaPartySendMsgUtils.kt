/*
 * Defines message-type labels for image, text and emoji, and a track entry whose type defaults to
 * text.
 */
package com.veltadex.mentor.feature.sensorsanalytics.controller.util

object SaPartySendMsgUtils {

	const val TYPE_IMG = "图片"
	const val TYPE_TXT = "文本"
	const val TYPE_EMOJI = "表情"

	private const val EVENT_NAME = "sendMessage"

	fun track(topicId: String?,
			  topicName: String?,
			  topDateStarted: String?,
			  type: String = TYPE_TXT) {
	}
}
