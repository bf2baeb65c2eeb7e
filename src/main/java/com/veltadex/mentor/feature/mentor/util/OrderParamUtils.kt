package com.veltadex.mentor.feature.mentor.util

import com.veltadex.mentor.feature.order.view.fragment.OrderTopicFragment
import com.veltadex.mentor.mentorv2.model.MentorSettings
import com.veltadex.mentor.mentorv1.model.Topic

fun toOrderPage(
        topic: Topic?, mentorSettings: MentorSettings?,
        mentorId: String, mentorName: String?, isRecToCurrentUser: Boolean, selectedMeetType: MeetType,
        appointmentLimit: Int?,
        sourcePage: String? = null, saMentorPageFrom: String?
) {
    val topicPriceSettings = topic?.priceSettings
    var payType: String? = null
    var price: Int? = null
    var paramType: String = ""
    // Voice and offline prices come from the topic's price settings, but question prices come from
    // the mentor settings, so a question order needs no topic.
    when (selectedMeetType) {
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
