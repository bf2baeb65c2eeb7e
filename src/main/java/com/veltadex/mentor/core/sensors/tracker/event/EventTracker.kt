package com.veltadex.mentor.core.sensors.tracker.event

import com.veltadex.mentor.feature.sensorsanalytics.controller.util.SaOpenOrCloseVoiceChatUtils

/**
 * Voice-chat events of the party pages (open, refuse ...), with the topic and what the user did.
 */
object EventTracker {

    @JvmStatic
    fun trackEvent(eventName: String, topicId: String?, topicTitle: String?, topicType: String?, action: String?) {
        SaOpenOrCloseVoiceChatUtils.track(eventName, topicId, topicTitle, null, action)
    }
}
