/*
 * Shows a topic's description text and, when images are given, a list of them. The image adapter
 * is set once in init, so the images stay the same for the holder's whole life, while updateView
 * only replaces the text.
 */
package com.veltadex.mentor.feature.mentor.view.viewholder.topicdetail

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.veltadex.mentor.R
import com.veltadex.mentor.common.qiniu.ZHImageInfo
import com.veltadex.mentor.common.view.viewholder.GKViewHolder
import com.veltadex.mentor.feature.mentor.view.adapter.ImageListAdapter
import com.veltadex.mentor.mentorv1.model.TopicDetail

/**
 *   话题详情，话题描述和图片
 */

class TopicDetailTopicDescriptionViewHolder(view: View, imageInfos: List<ZHImageInfo>?) :
    GKViewHolder(view) {
    private val text_view_topic_content = findViewById<TextView?>(R.id.text_view_topic_content)
    private val recycler_view = findViewById<RecyclerView?>(R.id.recycler_view)

    init {
        // Null entries are dropped; a null or empty list leaves the recycler without an adapter.
        imageInfos?.filterNotNull()?.let {
            if (it.isNotEmpty())
                recycler_view?.adapter = ImageListAdapter(it)
        }
    }

    fun updateView(topicDetail: TopicDetail) {
        text_view_topic_content?.let { it.text = topicDetail.content }
    }

}
