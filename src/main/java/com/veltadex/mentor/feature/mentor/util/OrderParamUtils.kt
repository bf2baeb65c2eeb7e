package com.veltadex.mentor.feature.mentor.util

import com.veltadex.mentor.feature.order.view.fragment.OrderTopicFragment
import com.veltadex.mentor.mentorv1.model.MentorSettings
import com.veltadex.mentor.mentorv1.model.Topic

/**
 * sensorsRegisterReferrer: the source page id handed on to the meet detail page (e.g.
 * MeetDetailFragment.SOURCE_PAGE_MEET_DETAIL); sensorsRegisterType: the Sensors "from" of the page
 * that orders (e.g. SaFrom.RE_ASK), sent with the order as the source mall page header.
 */
fun toOrderPage(
        selectedTopic: Topic?, priceSettings: MentorSettings?,
        mentorId: String, mentorName: String?, isRecToCurrentUser: Boolean, meetType: MeetType,
        appointmentLimit: Int?,
        sensorsRegisterReferrer: String? = null, sensorsRegisterType: String? = null
) {
    val topic = selectedTopic
    val mentorSettings = priceSettings
    val sourcePage = sensorsRegisterReferrer
    val saMentorPageFrom = sensorsRegisterType
    val topicPriceSettings = topic?.priceSettings
    var payType: String? = null
    var price: Int? = null
    var paramType: String = ""
    // Voice and offline prices come from the topic's price settings, but question prices come from
    // the mentor settings, so a question order needs no topic.
    when (meetType) {
        MeetType.VOICE -> {
            payType = topicPriceSettings?.voicePayType
            price = topicPriceSettings?.voicePrice
            paramType = "voice"
        }
        MeetType.OFFLINE -> {
            payType = topicPriceSettings?.offlinePayType
            price = topicPriceSettings?.offlinePrice
            paramType = "offline"
        }
        MeetType.QUESTION -> {
            payType = mentorSettings?.questionPayType
            price = mentorSettings?.questionPrice
            paramType = "question"
        }
        // Enterprise topics are never ordered here; nothing is shown.
        MeetType.ENTERPRISE -> return
    }
    // Only open the order page when both pay type and price are known
    if (payType != null && payType.isNotEmpty() && price != null) {
        OrderTopicFragment.newInstance(payType, price,
                appointmentLimit, topic?.id,
                topic?.title, paramType, mentorId, mentorName, isRecToCurrentUser, sourcePage, saMentorPageFrom).show()
    }
}
