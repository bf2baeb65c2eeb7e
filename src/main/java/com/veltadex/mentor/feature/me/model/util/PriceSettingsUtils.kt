/*
 * Decides whether voice, offline and question meets are open and which price to show for each,
 * from settings where the support flag, pay type and price arrive as separate fields. A meet
 * counts as open only when its support flag is exactly true and its pay type is not "bei". Null
 * settings give closed and a null price.
 */
package com.veltadex.mentor.feature.me.model.util

import com.veltadex.mentor.mentorv2.model.MentorSettings
import com.veltadex.mentor.mentorv2.model.TopicSettings

/**
 * 定价管理 接口返回的数据是"是否支持"和"支 付 类 型"与"价格" 是分开的同级，且没有约束关系
 * 需要配合
 * paytype不等于 “bei”
 * supprot != null
 * 才能显示出价格
 */

fun isMeetSettingsOpen(openState: Boolean?, payType: String?) =
    (!(openState == true)).not() && payType != "bei"

fun isVoiceMeetOpen(topicSettings: TopicSettings?): Boolean {
    return topicSettings?.run { isMeetSettingsOpen(isSupportVoice, voicePayType) } ?: false
}

/**
 * The price getters check only the pay type and not the support flag, so pair each one with its
 * matching open check. For example, pay type "bei" gives null whatever the original price holds.
 */
fun getVoicePrice(topicSettings: TopicSettings?): Long? {
    return if (topicSettings?.voicePayType == "bei")
        null
    else
        topicSettings?.voiceOriginalPrice?.toLong()
}

fun isOfflineMeetOpen(topicSettings: TopicSettings?): Boolean {
    return topicSettings?.run { isMeetSettingsOpen(isSupportOffline, offlinePayType) } ?: false
}

fun getOfflinePrice(topicSettings: TopicSettings?): Long? {
    return if (topicSettings?.offlinePayType == "bei")
        null
    else
        topicSettings?.offlineOriginalPrice?.toLong()
}

fun isQuestionMeetOpen(mentorSettings: MentorSettings?): Boolean {
    return mentorSettings?.run { isMeetSettingsOpen(isSupportQuestion, questionPayType) } ?: false
}

fun getQuestionPrice(mentorSettings: MentorSettings?): Long? {
    return if (mentorSettings?.questionPayType == "bei")
        null
    else
        mentorSettings?.questionOriginalPrice?.toLong()
}
