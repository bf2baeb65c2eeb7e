/*
 * Wraps a Topic for Gson together with its selection state, and works out which meeting kinds the
 * topic offers. Company topics are a special case: they always count as available, whatever their
 * price settings, but they report no voice, offline, question or discount support.
 */
package com.veltadex.mentor.feature.mentor.util

import com.google.gson.annotations.SerializedName
import com.veltadex.mentor.mentorv1.model.Topic
import com.veltadex.mentor.mentorv1.model.TopicPriceSettings
import com.veltadex.mentor.feature.mentor.util.isVoiceSupported as isVoiceSupportedBy
import com.veltadex.mentor.feature.mentor.util.isOfflineSupported as isOfflineSupportedBy

class TopicInfo(@SerializedName("topic") val topic: Topic) {

    @SerializedName(value = "is_selected")
    var isSelected: Boolean = false

    @SerializedName(value = "is_selectable")
    var isSelectable: Boolean = true

    val id: Int
        get() = topic.id

    val priceSetting: TopicPriceSettings?
        get() = topic.priceSettings

    val isEnterpriseTopic: Boolean
        get() = topic.type == TopicUtils.TOPIC_TYPE_COMPANY

    val isDiscount: Boolean
        get() = !isEnterpriseTopic && topic.meetPrice?.isOpenDiscount == true

    /**
     * True when at least one kind is priced; for example, voice supported and offline not still
     * gives true.
     */
    val isAvailable: Boolean
        get() = isEnterpriseTopic || isVoiceSupportedBy(topic.priceSettings) || isOfflineSupportedBy(topic.priceSettings)

    val isVoiceSupported: Boolean
        get() = !isEnterpriseTopic && isVoiceSupportedBy(topic.priceSettings)

    val isOfflineSupported: Boolean
        get() = !isEnterpriseTopic && isOfflineSupportedBy(topic.priceSettings)

    val isQuestionSupported: Boolean
        get() = !isEnterpriseTopic
}
