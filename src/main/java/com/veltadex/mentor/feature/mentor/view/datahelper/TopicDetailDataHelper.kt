/*
 * Holds topic detail page state as Gson-mapped fields: the topic, duration settings and
 * appointment limit, images and related topics, plus a flag recording that the related-topic show
 * event was tracked. updateMentorStarStatus changes only the star flag on the topic's mentor,
 * leaving any count untouched.
 */
package com.veltadex.mentor.feature.mentor.view.datahelper

import com.google.gson.annotations.SerializedName
import com.veltadex.mentor.common.model.helper.DataHelper
import com.veltadex.mentor.common.qiniu.ZHImageInfo
import com.veltadex.mentor.mentorboardv1.model.MeetDurationSettings
import com.veltadex.mentor.mentorv1.model.TopicDetail

// 话题详情页面
class TopicDetailDataHelper : DataHelper {

    @SerializedName("appointmentLimit")
    var appointmentLimit: Int? = null

    @SerializedName("meetDurationSettings")
    var meetDurationSettings: List<MeetDurationSettings>? = null

    @SerializedName("imageInfoList")
    var imageInfoList: List<ZHImageInfo>? = null

    @SerializedName("topic")
    var topic: TopicDetail? = null

    @SerializedName("relativeTopicList")
    var relativeTopicList: List<TopicDetail>? = null

    /**
     * 已记录相关话题展示埋点
     */
    @SerializedName("haveTrackedRelativeShowEvent")
    var haveTrackedRelativeShowEvent = false

    fun updateMentorStarStatus(isStar: Boolean) {
        topic?.mentor?.isStared = isStar
    }

    /**
     * Lists that are ArrayLists are emptied before the reference is dropped, so other holders of
     * the same list see it empty too; haveTrackedRelativeShowEvent keeps its value.
     */
    override fun clearData() {
        appointmentLimit = null
        (meetDurationSettings as? ArrayList)?.clear()
        meetDurationSettings = null
        (imageInfoList as? ArrayList)?.clear()
        imageInfoList = null
        topic = null
        (relativeTopicList as? ArrayList)?.clear()
        relativeTopicList = null
    }
}
