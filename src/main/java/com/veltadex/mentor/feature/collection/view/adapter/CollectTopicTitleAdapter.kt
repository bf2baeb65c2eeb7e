/*
 * Shows the titles of at most the first two topics from a list fixed at construction. The adapter
 * has no setter, so new topics need a new adapter.
 */
package com.veltadex.mentor.feature.collection.view.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.veltadex.mentor.R
import com.veltadex.mentor.common.view.util.LayoutInflaterUtils
import com.veltadex.mentor.feature.homepage.view.viewholder.BannerMentorTopicTitleViewHolder
import com.veltadex.mentor.mentorv1.model.TopicLite

/**
 * 我的关注页推荐模块话题数据适配器
 */
class CollectTopicTitleAdapter(private val topicLiteList: List<TopicLite>?) : RecyclerView.Adapter<BannerMentorTopicTitleViewHolder>() {

    override fun getItemCount(): Int {
        // Example: 5 topics give 2 rows, 1 topic gives 1 row, and a null list gives 0 rows.
        return if (this.topicLiteList != null && this.topicLiteList.size > 2) {
            2
        } else {
            this.topicLiteList?.size ?: 0
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BannerMentorTopicTitleViewHolder {
        val view = LayoutInflaterUtils.inflate(R.layout.item_collect_recommend_topic_title, parent)
        return BannerMentorTopicTitleViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: BannerMentorTopicTitleViewHolder, position: Int) {
        // The position is always below the count, so get stays in range. The safe call only
        // matters for a null list, which produces no rows.
        viewHolder.updateView(this.topicLiteList?.get(position))
    }
}
