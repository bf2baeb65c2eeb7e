/*
 * Binds one discovery comment to a list row: the commenter's avatar, name, optional title and
 * time, the comment text and topic, and a block for the responding mentor that opens that mentor's
 * info screen when tapped. Views are looked up once at construction, and one set of image options
 * serves both avatars. updateView is the only public method, and it does nothing for a null
 * comment, so a recycled row keeps whatever it showed before.
 */
package com.veltadex.mentor.feature.discovery.view.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.view.viewholder.GKViewHolder
import com.veltadex.mentor.feature.mentor.view.fragment.MentorInfoFragment
import com.veltadex.mentor.feature.sensorsanalytics.controller.helper.SaAppViewScreenHelper
import com.veltadex.mentor.mentormeetv1.model.CommentDiscovery
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer

class DiscoveryCommentViewHolder(itemView: View, saAppViewScreenHelper: SaAppViewScreenHelper) : GKViewHolder(itemView) {
          /**
           * Each view is null-checked before use, so a layout without one of these ids still binds
           * the others.
           */
          private val imageViewCommentAvatar = itemView.findViewById<ImageView>(R.id.image_view_comment_avatar)
    private val textViewCommentPersonName = itemView.findViewById<TextView>(R.id.text_view_comment_person_name)
    private val textViewCreateTime = itemView.findViewById<TextView>(R.id.text_view_create_time)
    private val textViewCommentPersonDescription = itemView.findViewById<TextView>(R.id.text_view_comment_person_description)
    private val textViewTopicTitle = itemView.findViewById<TextView>(R.id.text_view_topic_title)
    private val textViewCommentContent = itemView.findViewById<TextView>(R.id.text_view_comment_content)
    private val mentorConstraintLayout = itemView.findViewById<ConstraintLayout>(R.id.mentor_constraint_layout)
    private val imageViewMentorAvatar = itemView.findViewById<ImageView>(R.id.image_view_mentor_avatar)
    private val textViewMentorName = itemView.findViewById<TextView>(R.id.text_view_mentor_name)
    private val textViewMentorTitle = itemView.findViewById<TextView>(R.id.text_view_mentor_title)
    private val imageViewSplitLine = itemView.findViewById<View>(R.id.image_view_split_line)

    /**
     * A corner radius of half the avatar width turns a square avatar into a circle, e.g. 80px wide
     * gives radius 40. head_me covers the loading, empty-URL and failed states, and loaded images
     * are cached in memory and on disk.
     */
    private val displayImageOptions = DisplayImageOptions.Builder()
        .displayer(RoundedBitmapDisplayer(itemView.resources.getDimensionPixelSize(R.dimen.discovery_comment_avatar_width) / 2))
        .showImageOnLoading(R.drawable.head_me)
        .showImageForEmptyUri(R.drawable.head_me)
        .showImageOnFail(R.drawable.head_me)
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .build()

    /**
     * The caller decides per row whether the divider shows.
     */
    fun updateView(commentDiscovery: CommentDiscovery?, showSplitLine: Boolean) {

        if (commentDiscovery != null) {
            if (imageViewCommentAvatar != null) {
                // A missing questioner gives a null URL, which the empty-URI option turns into the
                // head_me placeholder.
                ImageLoader.getInstance()
                    .displayImage(
                        commentDiscovery.questioner?.avatar,
                        imageViewCommentAvatar,
                        displayImageOptions
                    )
            }
            textViewCommentPersonName?.text = commentDiscovery.questioner?.nickname
            // A null or empty title hides the description line instead of showing a blank one.
            showTextViewCommentPersonDescription(commentDiscovery.questioner?.title)
            textViewCreateTime?.text = commentDiscovery.formatTime
            textViewCommentContent?.text = commentDiscovery.comments
            if (imageViewMentorAvatar != null) {
                ImageLoader.getInstance()
                    .displayImage(
                        commentDiscovery.responder?.avatar,
                        imageViewMentorAvatar,
                        displayImageOptions
                    )
            }
            textViewTopicTitle?.text = commentDiscovery.topicTitle
            textViewMentorName?.text = commentDiscovery.responder?.nickname
            textViewMentorTitle?.text = commentDiscovery.responder?.title
            // INVISIBLE rather than GONE keeps the divider's space, so rows with and without it
            // stay the same height.
            imageViewSplitLine?.visibility = if (showSplitLine) View.VISIBLE else View.INVISIBLE
            // The listener is replaced on every bind, so a recycled row opens the mentor of the
            // comment it currently shows.
            mentorConstraintLayout?.setOnClickListener(object : GKOnClickListener() {
                override fun onClick(viewId: Int, view: View?) {
                    // Without a responder uid the tap is ignored.
                    val mentorId = commentDiscovery.responder?.uid ?: return
                    MentorInfoFragment.newInstance(mentorId, null, "find_comment").show()
                }
            })
        }
    }

    /**
     * GONE removes the line from the layout. The text is only written when shown, so a hidden view
     * may still hold an earlier row's text.
     */
    private fun showTextViewCommentPersonDescription(text: String?) {
        if (text == null || text.isEmpty()) {
            textViewCommentPersonDescription?.visibility = View.GONE
        } else {
            textViewCommentPersonDescription?.visibility = View.VISIBLE
            textViewCommentPersonDescription?.text = text
        }
    }
}
