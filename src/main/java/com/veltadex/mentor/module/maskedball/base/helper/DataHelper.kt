package com.veltadex.mentor.module.maskedball.base.helper

import com.veltadex.mentor.api.model.MaskedBallItem
import com.veltadex.mentor.api.model.Topic
import com.veltadex.mentor.mentorboardv1.model.MaskedBallGuide

/**
 * What the parties home list shows: the guide banner (until the guide was seen), the parties
 * the user waits for, all the user's parties, and the topics open for sign-up.
 */
class DataHelper : com.veltadex.mentor.common.model.helper.DataHelper {

    var viewedGuideOutOfApp: Boolean = false

    private var guideBanner: MaskedBallGuide? = null
    private var allApplicationList: MutableList<MaskedBallItem>? = null
    private var applicationList: MutableList<MaskedBallItem>? = null
    private var topicList: MutableList<Topic>? = null

    fun setGuideBanner(guideBanner: MaskedBallGuide?) {
        this.guideBanner = guideBanner
    }

    fun getGuideBanner(): MaskedBallGuide? = guideBanner

    fun setAllApplicationList(list: MutableList<MaskedBallItem>?) {
        allApplicationList = list
    }

    fun getAllApplicationList(): List<MaskedBallItem>? = allApplicationList

    fun setApplicationList(list: MutableList<MaskedBallItem>?) {
        applicationList = list
    }

    fun getApplicationList(): List<MaskedBallItem>? = applicationList

    fun setTopicList(list: MutableList<Topic>?) {
        topicList = list
    }

    fun getTopicList(): List<Topic>? = topicList

    override fun clearData() {
        guideBanner = null
        allApplicationList = null
        applicationList = null
        topicList = null
    }
}
