/*
 * Renders one related-topic card: a title with a leading icon, the description with its line
 * breaks removed, the mentor's avatar, name and title, and a trailing spacer only on the last
 * item. updateView first caches the ids through updateData, then fills each view that exists and
 * makes the whole item clickable. The click opens the detail fragment for the cached topicId, so
 * the ids must be stored before the listener can act.
 */
package com.veltadex.mentor.feature.mentor.view.viewholder.topicdetail

import android.text.Spannable
import android.text.SpannableString
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Placeholder
import androidx.core.content.res.ResourcesCompat
import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.view.textstyle.CustomImageSpan
import com.veltadex.mentor.common.view.viewholder.GKViewHolder
import com.veltadex.mentor.feature.common.model.util.ImageUtil
import com.veltadex.mentor.feature.mentor.view.fragment.TopicDetailFragment
import com.veltadex.mentor.mentorv1.model.TopicDetail
import com.nostra13.universalimageloader.core.ImageLoader

/**
 *  话题详情中的相关话题
 */

class TopicDetailTopicRelativeViewHolder(view: View, private val saMentorPageFrom: String?) :
    GKViewHolder(view) {

    private val tv_topic_title = findViewById<TextView?>(R.id.tv_topic_title)
    private val tv_topic_description = findViewById<TextView?>(R.id.tv_topic_description)
    private val iv_mentor_avatar = findViewById<ImageView?>(R.id.iv_mentor_avatar)
    private val tv_mentor_name = findViewById<TextView?>(R.id.tv_mentor_name)
    private val tv_mentor_title = findViewById<TextView?>(R.id.tv_mentor_title)
    private val place_holder_outer = findViewById<Placeholder?>(R.id.place_holder_outer)
    private val displayImageOption =
        ImageUtil.getRoundDisplayImageOptions(
            itemView.resources.getDimensionPixelOffset(R.dimen.topic_detail_mentor_info_avatar_width),
            ResourcesCompat.getDrawable(
                itemView.resources,
                R.drawable.head_me, null
            )
        )
    private var mentorId: String? = null
    private var topicId: Int? = null

    fun updateView(topicDetail: TopicDetail, isLastPosition: Boolean) {
        updateData(topicDetail)
        tv_topic_title?.let {
            // updateTitle looks up tv_topic_title again itself, so this check only avoids building
            // the span when the view is missing.
            updateTitle(topicDetail.title)
        }

        tv_topic_description?.let {
            // Line breaks are removed without adding spaces, so "a\nb" becomes "ab".
            it.text = topicDetail.content?.replace("\n", "")
        }

        iv_mentor_avatar?.let {
            ImageLoader.getInstance()
                .displayImage(
                    topicDetail.mentor?.avatar,
                    it,
                    displayImageOption
                )

        }

        tv_mentor_name?.let {
            it.text = topicDetail.mentor?.name
        }

        tv_mentor_title?.let {
            it.text = topicDetail.mentor?.title
        }

        place_holder_outer?.let {
            // The placeholder shows its empty space only on the last card; on every other card it
            // takes no room.
            it.setEmptyVisibility(if (isLastPosition) View.VISIBLE else View.GONE)
        }
        // Set on the whole item, so any tap on the card opens the topic.
        itemView.setOnClickListener(gkOnClickListener)
    }

    private fun updateData(topicDetail: TopicDetail) {
        mentorId = topicDetail.mentor?.uid
        topicId = topicDetail.id
    }

    private fun updateTitle(title: String?) {
        // The first space is a slot that the icon span covers, and the second space separates the
        // icon from the text. For the title "Tea", the text is "  Tea" and the span covers index 0
        // up to 1.
        val tempString = " "
        val sBuilder = StringBuilder(tempString + " ")
        sBuilder.append(title)
        val span = SpannableString(sBuilder)
        // INCLUSIVE_EXCLUSIVE makes the span start at index 0 and end before index 1, so the icon
        // replaces only the first character.
        span.setSpan(
            CustomImageSpan(
                itemView.context,
                R.drawable.icon_topic_red,
                2
            ),
            0,
            tempString.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        tv_topic_title?.let {
            it.text = span
        }

    }

    private val gkOnClickListener = object : GKOnClickListener() {
        override fun onClick(viewId: Int, view: View) {
            // The only branch is else, so every view id takes the same path.
            when (viewId) {
                else -> {
                    // A null topicId, which happens before any bind or when the model has no id,
                    // makes the tap do nothing.
                    topicId?.let {
                        TopicDetailFragment.newInstance(
                            it,
                            "topic_relative_topic",
                            saMentorPageFrom,
                            saMentorPageFrom
                        ).show()
                    }
                }
            }
        }
    }

}
