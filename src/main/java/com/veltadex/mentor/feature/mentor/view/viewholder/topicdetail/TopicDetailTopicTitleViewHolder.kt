/*
 * Sets the topic title text on its TextView on each bind; if the layout has no such view, the bind
 * does nothing.
 */
package com.veltadex.mentor.feature.mentor.view.viewholder.topicdetail

import android.view.View
import android.widget.TextView
import com.veltadex.mentor.R
import com.veltadex.mentor.common.view.viewholder.GKViewHolder
import com.veltadex.mentor.mentorv1.model.TopicDetail

/**
 * 话题详情，话题标题
 */

class TopicDetailTopicTitleViewHolder(view: View) : GKViewHolder(view) {
    private val text_view_topic_title = findViewById<TextView?>(R.id.text_view_topic_title)

    fun updateView(topicDetail: TopicDetail) {
        // The holder keeps no state, so each bind fully replaces the title and a null title clears
        // it.
        text_view_topic_title?.let {
            it.text = topicDetail.title
        }
    }
}
