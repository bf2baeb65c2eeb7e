/*
 * Binds a title-only topic row with an optional enterprise or discount badge. Taps on the title
 * become TopicChangedEvent posts on GKEventBus, tagged with the eventFilter given at construction.
 * updateView stores the id that the click listener reads at tap time.
 */
package com.veltadex.mentor.feature.mentor.view.viewholder

import android.view.View
import android.widget.CheckedTextView
import android.widget.ImageView

import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.common.view.viewholder.GKViewHolder
import com.veltadex.mentor.feature.mentor.util.TopicInfo
import com.veltadex.mentor.feature.mentor.view.event.TopicChangedEvent

/**
 * 简单Topic ViewHolder
 * （只有一个标题显示）
 */
class SimpleTopicViewHolder(
        itemView: View,
        private val eventFilter: Int) : GKViewHolder(itemView) {

    private val nameView: CheckedTextView = itemView.findViewById(R.id.tv_name)
    private val discountLabel:ImageView = itemView.findViewById(R.id.iv_discount_label)
    private val enterpriseLabel: ImageView = itemView.findViewById(R.id.iv_enterprise_label)
    /**
     * Null until the first updateView, so a tap before binding posts a null id.
     */
    private var topicId = null as Int?

    init {

        nameView.setOnClickListener( object : GKOnClickListener() {
            override fun onClick(viewId: Int, view: View?) {
                // A selected title posts null; an unselected one, or a null view, posts topicId.
                val id = if (view?.isSelected == true) {
                    null
                } else {
                    topicId
                }
                GKEventBus.post(TopicChangedEvent(eventFilter, id))
            }
        })
    }

    /**
     * 更新视图
     *
     * @param topicInfo topic信息
     */
    fun updateView(topicInfo: TopicInfo) {
        this.topicId = topicInfo.id

        // Enterprise outranks discount: a topic with both flags shows only the enterprise badge.
        if(topicInfo.isEnterpriseTopic){
            discountLabel.visibility = View.GONE
            enterpriseLabel.visibility = View.VISIBLE
        }else if(topicInfo.isDiscount){
            discountLabel.visibility = View.VISIBLE
            enterpriseLabel.visibility = View.GONE
        }else{
            discountLabel.visibility = View.GONE
            enterpriseLabel.visibility = View.GONE
        }

        // A disabled title gets no clicks, so unselectable topics post no events.
        nameView.isEnabled = topicInfo.isSelectable
        nameView.isSelected = topicInfo.isSelected
        nameView.text = topicInfo.topic.title
    }
}
