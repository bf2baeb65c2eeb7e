/*
 * Binds a "view more" row for the topic section of search results. The text view is registered
 * with the analytics helper under the 话题 / 查看更多 labels. A tap posts SelectSearchTypeTabEvent with
 * targetPageId and "topic", so the topic tab is requested through the event bus.
 */
package com.veltadex.mentor.feature.search.view.viewholder

import android.view.View
import android.widget.TextView

import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.common.view.viewholder.GKViewHolder
import com.veltadex.mentor.feature.search.model.event.SelectSearchTypeTabEvent
import com.veltadex.mentor.feature.sensorsanalytics.controller.helper.SaAppViewScreenHelper
import com.veltadex.mentor.feature.sensorsanalytics.controller.util.AppClickUtils

class MoreTopicViewHolder(itemView: View,
                          targetPageId: Int,
                          saAppViewScreenHelper: SaAppViewScreenHelper)
    : GKViewHolder(itemView) {

    /**
     * MoreMentorViewHolder uses the same layout id. When the view is missing, the ?. calls skip
     * analytics binding and click handling.
     */
    private val textViewMoreMentorOrTopic = findViewById<TextView>(R.id.text_view_more_mentor_or_topic)

    init {
        AppClickUtils.bindSaAppViewScreenHelper(textViewMoreMentorOrTopic, saAppViewScreenHelper, hashMapOf<String, Any>(
            "element_content" to "话题",
            "category_content" to "查看更多"
        ))

        textViewMoreMentorOrTopic?.setOnClickListener(object : GKOnClickListener() {
            override fun onClick(viewId: Int, view: View) {
                GKEventBus.post(SelectSearchTypeTabEvent(targetPageId, "topic"))
            }
        })
    }
}
