package com.veltadex.mentor.module.maskedball.data.helper

import com.veltadex.mentor.api.model.Topic
import com.veltadex.mentor.mentorflashtalkv2.model.ApplicationDetail
import com.veltadex.mentor.mentorflashtalkv2.model.Question

/**
 * What a party's detail page shows: the topic, the user's application to it (if any), the
 * members' questions, and whether the user's gender and year of birth are filled in.
 */
class MaskedBallDataHelper {

    private var topicId: String? = null
    private var applicationId: String? = null
    private var topic: Topic? = null
    private var applicationDetail: ApplicationDetail? = null
    private var memberQuestions: List<Question>? = null
    private var ageAndGenderFilled: Boolean? = null

    fun setTopicId(topicId: String?) {
        this.topicId = topicId
    }

    fun getTopicId(): String? = topicId

    fun setApplicationId(applicationId: String?) {
        this.applicationId = applicationId
    }

    fun getApplicationId(): String? = applicationId

    /** The user has not signed up for this party. */
    fun isApplicationAbsent(): Boolean = applicationId.isNullOrEmpty()

    fun setDetails(topic: Topic?, applicationDetail: ApplicationDetail?, memberQuestions: List<Question>?) {
        this.topic = topic
        this.applicationDetail = applicationDetail
        this.memberQuestions = memberQuestions
    }

    fun getTopic(): Topic? = topic

    fun getApplicationDetail(): ApplicationDetail? = applicationDetail

    fun getMemberQuestions(): List<Question>? = memberQuestions

    /** null while unknown (not yet retrieved). */
    fun setAgeAndGenderFilled(filled: Boolean?) {
        ageAndGenderFilled = filled
    }

    fun isAgeAndGenderFilled(): Boolean? = ageAndGenderFilled

    /** The title bar's menu shows once the topic is loaded. */
    fun isToolbarPrimaryFlag(): Boolean = topic != null

    fun clear() {
        topic = null
        applicationDetail = null
        memberQuestions = null
        ageAndGenderFilled = null
    }
}
