/*
 * Shows a fixed list of topic titles, one simple view holder per string. The list is never changed
 * by the adapter, so the item count is its size.
 */
package com.veltadex.mentor.feature.guide.view.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.veltadex.mentor.R
import com.veltadex.mentor.common.view.util.LayoutInflaterUtils
import com.veltadex.mentor.feature.guide.view.viewholder.SimpleTopicViewHolder

class TopicListAdapter(private val titleList: List<String>) : RecyclerView.Adapter<SimpleTopicViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleTopicViewHolder {
        val view = LayoutInflaterUtils.inflate(R.layout.item_recommend_mentor_simple_topic, parent)
        return SimpleTopicViewHolder(view)
    }

    override fun onBindViewHolder(viewholder: SimpleTopicViewHolder, pos: Int) {
        viewholder.updateView((titleList[pos]))
    }

    override fun getItemCount(): Int = titleList.size

}
