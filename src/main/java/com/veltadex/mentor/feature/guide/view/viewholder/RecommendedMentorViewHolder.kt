/*
 * Fills a mentor card from a GuidanceMentor that may be null. updateView is called again on
 * recycled holders, so each call overwrites the texts, the avatar and the topic adapter.
 */
package com.veltadex.mentor.feature.guide.view.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.veltadex.mentor.R
import com.veltadex.mentor.feature.guide.view.adapter.TopicListAdapter
import com.veltadex.mentor.mentorv1.model.GuidanceMentor

/**
 * A recommended mentor card of the guide: avatar, name, title and the titles of the mentor's
 * topics. Used both in a RecyclerView and as the view tag of a swipe card.
 */
class RecommendedMentorViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val imageViewAvatar: ImageView? = itemView.findViewById(R.id.image_view_avatar)
    private val textViewName: TextView? = itemView.findViewById(R.id.text_view_name)
    private val textViewTitle: TextView? = itemView.findViewById(R.id.text_view_title)
    private val recyclerViewTopicTitleList: RecyclerView? = itemView.findViewById(R.id.recycler_view_topic_title_list)

    /**
     * Built once per holder. The same light colour shows while loading, for an empty uri and on
     * failure, and loaded images are cached in memory and on disk.
     */
    private val displayImageOptions: DisplayImageOptions = DisplayImageOptions.Builder()
            .showImageOnLoading(R.color.color_f5f5f5)
            .showImageForEmptyUri(R.color.color_f5f5f5)
            .showImageOnFail(R.color.color_f5f5f5)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build()

    init {
        recyclerViewTopicTitleList?.layoutManager = LinearLayoutManager(itemView.context)
    }

    fun updateView(guidanceMentor: GuidanceMentor?) {
        textViewName?.text = guidanceMentor?.name
        textViewTitle?.text = guidanceMentor?.title
        val avatar = guidanceMentor?.avatar
        if (!avatar.isNullOrEmpty() && imageViewAvatar != null) {
            ImageLoader.getInstance().displayImage(avatar, imageViewAvatar, displayImageOptions)
        } else if (imageViewAvatar != null) {
            // A recycled holder may still have a load pending for its previous mentor. Cancelling
            // it keeps that old image from landing on the card after the placeholder is set.
            ImageLoader.getInstance().cancelDisplayTask(imageViewAvatar)
            imageViewAvatar.setImageResource(R.color.color_f5f5f5)
        }
        // Null topics and null titles are dropped, so three topics with one null title give two
        // rows, and a null mentor gives an empty list.
        recyclerViewTopicTitleList?.adapter =
                TopicListAdapter(guidanceMentor?.topics?.mapNotNull { it?.title } ?: emptyList())
    }
}
