/*
 * Holds the state of the followed mentors list, extending the generic list helper with MentorLite
 * items, plus a list of recommendations and three flags that control reporting of the related-show
 * tracking event. The recommendation list is kept as an empty list rather than null whenever it is
 * assigned through its setter.
 */
package com.veltadex.mentor.feature.collection.helper

import com.google.gson.annotations.SerializedName
import com.veltadex.mentor.common.model.helper.DataListDataHelper
import com.veltadex.mentor.mentorv1.model.MentorLite
import com.veltadex.mentor.mentorv1.model.StarRecommend

class CollectListDataHelper : DataListDataHelper<MentorLite>() {

    @SerializedName("is_add_recommend_list")
    var isAddRecommendList: Boolean = false

    @SerializedName("collect_recommend_list")
    var collectRecommendList: MutableList<StarRecommend>? = null
        set(value) {
            // Null and empty input are both replaced by a new empty list, so after any assignment
            // through this setter the field is non-null.
            field = if (value.isNullOrEmpty()) {
                arrayListOf()
            } else {
                value
            }
        }

    // 记录是否能上报 相关行为埋点事件
    @SerializedName("canTrackedRelativeShowEvent")
    var canTrackedRelativeShowEvent: Boolean = false

    @SerializedName("trackedRelativeShowEvent")
    var trackedRelativeShowEvent: Boolean = false

    @SerializedName("haveTrackedRelativeShowEvent")
    var haveTrackedRelativeShowEvent: Boolean = false

    /**
     * Assigns through the setter so the list starts empty instead of null.
     */
    init {
        this.collectRecommendList = arrayListOf()
    }

    /**
     * Resets the recommendation flag and empties the list. The three tracking flags are left
     * unchanged, so a show event already reported stays recorded after a clear.
     */
    override fun clearData() {
        super.clearData()
        this.isAddRecommendList = false
        this.collectRecommendList?.clear()
    }

}
