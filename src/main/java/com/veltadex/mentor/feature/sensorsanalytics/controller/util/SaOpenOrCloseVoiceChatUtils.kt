/*
 * Groups the open, close and refuse voice-chat event names with type labels for opening the mic,
 * answering, rejecting and timing out. track takes topic, start time, an optional type and an
 * optional duration.
 */
package com.veltadex.mentor.feature.sensorsanalytics.controller.util

object SaOpenOrCloseVoiceChatUtils {

	const val EVENT_OPEN_VOICE_CHAT = "openVoiceChat"
	const val EVENT_CLOSE_VOICE_CHAT = "closeVoiceChat"
	const val EVENT_REFUSE_VOICE_CHAT = "refuseVoiceChat"

	const val EVENT_TYPE_OPEN = "开麦"
	const val EVENT_TYPE_ACCEPT = "接听"
	const val EVENT_TYPE_REJECT = "拒绝"
	const val EVENT_TYPE_OVER_TIME = "超时"

	@JvmStatic
	fun track(eventName: String,
			  topicId: String?,
			  topicName: String?,
			  startTime: String?,
			  type: String? = null,
			  voiceDuration: Long? = null) {
	}

}
