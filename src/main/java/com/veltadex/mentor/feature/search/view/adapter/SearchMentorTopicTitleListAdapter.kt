/*
 * Lists topic titles, one SearchMentorTopicTitleViewHolder row per TopicLite. The list is supplied
 * once at construction.
 */
package com.veltadex.mentor.feature.search.view.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.veltadex.mentor.R
import com.veltadex.mentor.common.view.util.LayoutInflaterUtils
import com.veltadex.mentor.feature.search.view.viewholder.SearchMentorTopicTitleViewHolder
import com.veltadex.mentor.mentorv1.model.TopicLite

class SearchMentorTopicTitleListAdapter(private val topicLiteList: List<TopicLite>?) : RecyclerView.Adapter<com.veltadex.mentor.feature.search.view.viewholder.SearchMentorTopicTitleViewHolder>() {

    override fun getItemCount(): Int {
        // A null list is treated as empty and yields no rows.
        return topicLiteList?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): com.veltadex.mentor.feature.search.view.viewholder.SearchMentorTopicTitleViewHolder {
        val itemView = LayoutInflaterUtils.inflate(R.layout.item_search_mentor_topic_title, parent)

        return com.veltadex.mentor.feature.search.view.viewholder.SearchMentorTopicTitleViewHolder(itemView)
    }

    override fun onBindViewHolder(viewHolder: com.veltadex.mentor.feature.search.view.viewholder.SearchMentorTopicTitleViewHolder, position: Int) {
        // Only the topic is passed, with no position. The ?. call is needed only because the list
        // type is nullable. With a null list the count is zero, so this line is not reached.
        viewHolder.updateView(topicLiteList?.get(position))
    }
}
