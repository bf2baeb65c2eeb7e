/*
 * Holds the topic type constants and decides whether a topic can be ordered.
 */
package com.veltadex.mentor.feature.mentor.util

import com.veltadex.mentor.mentorv1.model.Topic

object TopicUtils {
    const val TOPIC_TYPE_NORMAL: String = "normal"
    const val TOPIC_TYPE_COMPANY: String = "company"

    fun isTopicEnable(topic: Topic?): Boolean {
        topic?.let {
            // A topic with null price settings returns false even when its type is company,
            // because the company check sits inside this block.
            it.priceSettings?.let {
                // Offline or voice only counts when that kind is paid with PayType.WECHAT.
                if (it.isSupportOffline == true && it.offlinePayType == PayType.WECHAT) {
                    return true
                }
                if (it.isSupportVoice == true && it.voicePayType == PayType.WECHAT) {
                    return true
                }
                if (topic.type == TOPIC_TYPE_COMPANY) {
                    return true
                }
            }
        }
        return false
    }
}
