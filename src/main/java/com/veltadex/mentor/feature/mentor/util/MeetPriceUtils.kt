/*
 * Decides whether each meet type (voice, offline, question) is available and formats its prices
 * for display. A type counts as supported when its settings object exists, its support flag is not
 * explicitly false, and its pay type is not "bei". Each format function checks support first and
 * passes null when the type is unsupported. Offers go through formatOffer, which always returns
 * text. Original prices are returned as-is from PriceUtils.formatPriceNullable.
 */
package com.veltadex.mentor.feature.mentor.util

import android.content.Context

import com.veltadex.mentor.R
import com.veltadex.mentor.feature.common.model.util.PriceUtils
import com.veltadex.mentor.mentorv1.model.MentorSettings
import com.veltadex.mentor.mentorv1.model.TopicPriceSettings

/**
 * A null isSupportOffline counts as supported, because only an explicit false turns the type off.
 */
fun isOfflineSupported(topicPriceSettings: TopicPriceSettings?)
        = topicPriceSettings != null && topicPriceSettings.isSupportOffline != false && topicPriceSettings.offlinePayType != "bei"

fun isVoiceSupported(topicPriceSettings: TopicPriceSettings?)
        = topicPriceSettings != null && topicPriceSettings.isSupportVoice != false && topicPriceSettings.voicePayType != "bei"

fun isQuestionSupported(mentorSettings: MentorSettings?)
        = mentorSettings != null && mentorSettings.isSupportQuestion != false && mentorSettings.questionPayType != "bei"

/**
 * For unsupported voice, null goes to formatOffer, so the result still shows the money prefix
 * followed by "0".
 */
fun formatVoiceOffer(context: Context, topicPriceSettings: TopicPriceSettings?)
        = formatOffer(context, if (isVoiceSupported(topicPriceSettings)) topicPriceSettings?.voicePrice else null)

/**
 * Unlike the offer functions, this passes null through when voice is unsupported, so callers must
 * handle a null result.
 */
fun formatVoicePrice(topicPriceSettings: TopicPriceSettings?)
        = PriceUtils.formatPriceNullable(if (isVoiceSupported(topicPriceSettings)) topicPriceSettings?.voiceOriginalPrice else null)

fun formatQuestionPrice(mentorSettings: MentorSettings?)
        = PriceUtils.formatPriceNullable(if (isQuestionSupported(mentorSettings)) mentorSettings?.questionOriginalPrice else null)

fun formatOfflineOffer(context: Context, topicPriceSettings: TopicPriceSettings?)
        = formatOffer(context, if (isOfflineSupported(topicPriceSettings)) topicPriceSettings?.offlinePrice else null)

fun formatQuestionOffer(context: Context, mentorSettings: MentorSettings?)
        = formatOffer(context, if (isQuestionSupported(mentorSettings)) mentorSettings?.questionPrice else null)

fun formatEnterpriseOffer(context: Context, offer: Int?) = formatOffer(context, offer)

/**
 * The R.string.money text is prefixed to the formatted amount. If formatPriceNullable yields null,
 * as it can for a null offer, the amount falls back to "0".
 */
private fun formatOffer(context: Context, offer: Int?): String {
    return context.resources.getString(R.string.money) + (PriceUtils.formatPriceNullable(offer) ?: "0")
}

fun formatOfflinePrice(topicPriceSettings: TopicPriceSettings?)
        = PriceUtils.formatPriceNullable(if (isOfflineSupported(topicPriceSettings)) topicPriceSettings?.offlineOriginalPrice else null)
