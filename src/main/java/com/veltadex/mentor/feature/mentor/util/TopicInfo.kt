package com.veltadex.mentor.feature.mentor.util

import com.google.gson.annotations.SerializedName
import com.veltadex.mentor.mentorv1.model.Topic
import com.veltadex.mentor.mentorv1.model.TopicPriceSettings

/**
 * Serialized names map to snake_case JSON keys; a new item starts unselected but selectable.
 */
class TopicInfo(@SerializedName("topic") val topic: Topic) {

    @SerializedName(value = "is_selected")
    var isSelected: Boolean = false

    @SerializedName(value = "is_selectable")
    var isSelectable: Boolean = true

    fun getId(): Int {
        return topic.id
    }

    fun getPriceSetting(): TopicPriceSettings? {
        return topic.priceSettings
    }

    fun isEnterpriseTopic() : Boolean{
        return topic.type == TopicUtils.TOPIC_TYPE_COMPANY
    }

    /**
     * Enterprise topics are never discounted; a null meetPrice counts as not discounted.
     */
    fun isDiscount(): Boolean{
        return !isEnterpriseTopic() && topic.meetPrice?.isOpenDiscount == true
    }

    /**
     * Enterprise topics count as available even though every per-type check below returns false
     * for them.
     */
    fun isAvailable(): Boolean {
        return isEnterpriseTopic() || isVoiceSupported(topic.priceSettings) || isOfflineSupported(topic.priceSettings)
    }

    fun isVoiceSupported(): Boolean {
        return !isEnterpriseTopic() && isVoiceSupported(topic.priceSettings)
    }

    fun isOfflineSupported(): Boolean {
        return !isEnterpriseTopic() && isOfflineSupported(topic.priceSettings)
    }

    fun isQuestionSupported(): Boolean {
        return !isEnterpriseTopic()
    }
}
