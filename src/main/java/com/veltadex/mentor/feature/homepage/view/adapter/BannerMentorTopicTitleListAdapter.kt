/*
 * Shows one topic title row per TopicLite and passes the same isShowCompanyService flag to every
 * row. The flag defaults to false. A null list gives zero rows.
 */
package com.veltadex.mentor.feature.homepage.view.adapter

import android.view.ViewGroup

import com.veltadex.mentor.R
import com.veltadex.mentor.common.view.adapter.GKRecyclerViewAdapter
import com.veltadex.mentor.common.view.util.LayoutInflaterUtils
import com.veltadex.mentor.feature.homepage.view.viewholder.BannerMentorTopicTitleViewHolder
import com.veltadex.mentor.mentorv1.model.TopicLite

class BannerMentorTopicTitleListAdapter(private val topicLiteList: List<TopicLite>?, private val isShowCompanyService:Boolean = false) : GKRecyclerViewAdapter<BannerMentorTopicTitleViewHolder>() {

    override fun getItemCount(): Int {
        return topicLiteList?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BannerMentorTopicTitleViewHolder {
        return BannerMentorTopicTitleViewHolder(LayoutInflaterUtils.inflate(R.layout.item_banner_mentor_topic_title,parent))
    }

    override fun onBindViewHolder(viewHolder: BannerMentorTopicTitleViewHolder, position: Int) {
        // The base adapter's binding runs before this row's own update.
        super.onBindViewHolder(viewHolder, position)
        viewHolder.updateView(topicLiteList?.get(position),isShowCompanyService)
    }
}
