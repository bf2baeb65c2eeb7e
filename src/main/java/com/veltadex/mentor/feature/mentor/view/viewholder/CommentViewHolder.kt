/*
 * Binds one text comment row: avatar, nickname, content, optional topic title, date, like control,
 * first mentor reply and a divider. updateView fills the whole row, while updateLikeStatusImpl
 * refreshes only the like area. Both first copy the comment's id and like state into fields that
 * the shared click listener reads when tapped. A tap then posts a PostLikeCommentEvent on
 * GKEventBus instead of changing the row itself, so the like area changes only when a caller
 * rebinds it.
 */
package com.veltadex.mentor.feature.mentor.view.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.common.view.util.ResUtil
import com.veltadex.mentor.common.view.viewholder.GKViewHolder
import com.veltadex.mentor.feature.common.model.util.ImageUtil
import com.veltadex.mentor.feature.mentor.view.event.PostLikeCommentEvent
import com.veltadex.mentor.mentormeetv1.model.CommentDetail
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader

/**
 * 文本评论条目 ViewHolder
 */
class CommentViewHolder constructor(itemView: View, private val isDetailPage: Boolean) : GKViewHolder(itemView) {

    /**
     * Set by updateData; stays null until the first bind or if the comment has no id.
     */
    private var commentId: Int? = null
    /**
     * Reads true only when hasLiked is exactly true, so a null hasLiked counts as not liked.
     */
    private var isLiked = false
    /**
     * Shared by the "thanks" layout and the like text; it reads commentId and isLiked at tap time,
     * so the event carries whatever the last bind stored.
     */
    private val gkOnClickListener = object : GKOnClickListener() {
        override fun onClick(viewId: Int, view: View) {
            GKEventBus.post(PostLikeCommentEvent(commentId, isLiked))
        }
    }

    private var text_view_title: TextView? = null // 点评
    private var image_view_avatar: ImageView? = null // 头像
    private var text_view_nickname: TextView? = null // 昵称
    private var text_view_comment_content: TextView? = null
    private var text_view_topic_title: TextView? = null
    private var text_view_date: TextView? = null
    private var text_view_like: TextView? = null // 有用
    private var constraint_layout_thanks: ConstraintLayout? = null // 致谢
    private var text_view_like_num: TextView? = null
    private var linear_layout_mentor_reply: LinearLayout? = null
    private var text_view_reply_content: TextView? = null
    private var view_split_line: View? = null

    private val displayImageOptions: DisplayImageOptions

    init {
        text_view_title = findViewById(R.id.text_view_title)
        image_view_avatar = findViewById(R.id.image_view_avatar)
        text_view_nickname = findViewById(R.id.text_view_nickname)
        text_view_comment_content = findViewById(R.id.text_view_comment_content)
        text_view_topic_title = findViewById(R.id.text_view_topic_title)
        text_view_date = findViewById(R.id.text_view_date)
        text_view_like = findViewById(R.id.text_view_like)
        constraint_layout_thanks = findViewById(R.id.constraint_layout_thanks)
        text_view_like_num = findViewById(R.id.text_view_like_num)
        linear_layout_mentor_reply = findViewById(R.id.linear_layout_mentor_reply)
        text_view_reply_content = findViewById(R.id.text_view_reply_content)
        view_split_line = findViewById(R.id.view_split_line)

        // Round avatar options sized to the avatar width dimension, with a default head image as
        // the placeholder.
        displayImageOptions = ImageUtil.getRoundDisplayImageOptions(
                itemView.resources.getDimensionPixelOffset(R.dimen.mentor_info_comment_avatar_width),
                ResUtil.getDrawable(itemView.context, R.drawable.head_me))
    }

    /**
     * isFirstComment and isLastComment come from the caller's position in the list and control
     * only the header and the divider.
     */
    fun updateView(comment: CommentDetail, isFirstComment: Boolean, isLastComment: Boolean) {
        // Must run before updateLikeStatus so the listener attached there posts this comment's id
        // and state.
        updateData(comment)

        // The section title appears only on the first row outside the detail page.
        text_view_title?.visibility = if (!isDetailPage && isFirstComment) View.VISIBLE else View.GONE
        ImageLoader.getInstance().displayImage(comment.commentor?.avatar, image_view_avatar, displayImageOptions)
        text_view_nickname?.text = comment.commentor?.name
        text_view_comment_content?.text = comment.comments
        updateTopicView(comment)
        text_view_date?.text = comment.formatTime
        updateLikeStatus(comment)

        // Only the first reply is shown; a null or empty replies list hides the reply block.
        val reply = comment.replies?.firstOrNull()
        if (reply != null) {
            linear_layout_mentor_reply?.visibility = View.VISIBLE
            text_view_reply_content?.text = reply.content
        } else {
            linear_layout_mentor_reply?.visibility = View.GONE
        }

        // INVISIBLE rather than GONE, so the last row keeps the divider's space without drawing
        // it.
        view_split_line?.visibility = if (isLastComment) View.INVISIBLE else View.VISIBLE
    }

    private fun updateData(comment: CommentDetail) {
        commentId = comment.id
        isLiked = comment.hasLiked == true
    }

    private fun updateTopicView(comment: CommentDetail) {
        val postTitle = comment.topic?.title
        // Text is cleared as well as hidden, so a recycled row keeps no stale title.
        if (postTitle.isNullOrEmpty()) {
            text_view_topic_title?.visibility = View.GONE
            text_view_topic_title?.text = null
        } else {
            text_view_topic_title?.visibility = View.VISIBLE
            text_view_topic_title?.text = postTitle
        }
    }

    /**
     * Lets a caller refresh only the like area of a bound row, for example after a like succeeds.
     */
    fun updateLikeStatusImpl(comment: CommentDetail) {
        updateData(comment)
        updateLikeStatus(comment)
    }

    /**
     * Exactly one of the two like controls is visible, and only the visible one holds the
     * listener, so a hidden control cannot post events.
     */
    private fun updateLikeStatus(comment: CommentDetail) {
        if (comment.hasLiked == true) {
            constraint_layout_thanks?.visibility = View.VISIBLE
            constraint_layout_thanks?.setOnClickListener(gkOnClickListener)
            text_view_like_num?.text = (comment.likingsCount ?: 0).toString()
            text_view_like?.visibility = View.GONE
            text_view_like?.setOnClickListener(null)
        } else {
            constraint_layout_thanks?.visibility = View.GONE
            constraint_layout_thanks?.setOnClickListener(null)
            text_view_like?.visibility = View.VISIBLE
            // A null count shows as 0, so likingsCount 5 gives "5 有用" and null gives "0 有用".
            val likeNumStr = "${comment.likingsCount ?: 0} 有用"
            text_view_like?.text = likeNumStr
            text_view_like?.setOnClickListener(gkOnClickListener)
        }
    }
}
