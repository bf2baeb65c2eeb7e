/*
 * Shows a fixed two-row price list, with both rows built from the same price settings and city.
 * Each holder receives its position so it can tell which of the two rows it is drawing.
 */
package com.veltadex.mentor.feature.mentor.view.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.veltadex.mentor.R
import com.veltadex.mentor.common.view.util.LayoutInflaterUtils
import com.veltadex.mentor.common.view.viewholder.GKViewHolder
import com.veltadex.mentor.feature.mentor.view.viewholder.TopicDetailBottomPriceViewHolder
import com.veltadex.mentor.mentorv1.model.TopicPriceSettings

class TopicDetailMentorBottomBarAdapter(
    private val topicPriceSettings: TopicPriceSettings,
    private val city: String?
) : RecyclerView.Adapter<GKViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        TopicDetailBottomPriceViewHolder(
            LayoutInflaterUtils.inflate(
                R.layout.item_topic_detail_bottom_price,
                parent
            ),
            city
        )

    override fun onBindViewHolder(holder: GKViewHolder, position: Int) {
        (holder as TopicDetailBottomPriceViewHolder).updateView(topicPriceSettings, position)
    }

    /**
     * The count does not depend on what the price settings contain.
     */
    override fun getItemCount() = 2
}
