/*
 * Shows a mentor's avatar, name and title at the top of a topic detail page, plus a star button
 * that is hidden when the mentor is the logged-in account. updateView stores the mentor id, fills
 * the views and then calls updateStarView without animation. updateStarView can be called again
 * later with showAnim set to refresh only the star. A single click listener reads the cached
 * mentorId and isStar when a click happens: the star posts a StarMentorEvent, and the avatar opens
 * the mentor info fragment.
 */
package com.veltadex.mentor.feature.mentor.view.viewholder.topicdetail

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.common.view.viewholder.GKViewHolder
import com.veltadex.mentor.feature.common.model.helper.AccountHelper
import com.veltadex.mentor.feature.common.model.util.ImageUtil
import com.veltadex.mentor.feature.mentor.view.event.StarMentorEvent
import com.veltadex.mentor.feature.mentor.view.fragment.MentorInfoFragment
import com.veltadex.mentor.feature.mentor.view.helper.ObjectAnimatorHelper
import com.veltadex.mentor.feature.sensorsanalytics.controller.helper.SaAppViewScreenHelper
import com.veltadex.mentor.feature.sensorsanalytics.controller.util.AppClickUtils
import com.veltadex.mentor.mentorv1.model.MentorInTopic
import com.nostra13.universalimageloader.core.ImageLoader

/**
 *  话题详情，导师头像和名字
 */

class TopicDetailMentorInfoViewHolder(
    view: View,
    private val saAppViewScreenHelper: SaAppViewScreenHelper,
    private val saMentorPageFrom: String?
) :
    GKViewHolder(view) {
    private val iv_mentor_avatar = findViewById<ImageView?>(R.id.iv_mentor_avatar)
    private val tv_mentor_name = findViewById<TextView?>(R.id.tv_mentor_name)
    private val tv_mentor_title = findViewById<TextView?>(R.id.tv_mentor_title)
    private val iv_collect_mentor = findViewById<ImageView?>(R.id.iv_collect_mentor)
    /**
     * Built once per holder from the avatar width dimension and the head_me drawable, then reused
     * on every bind instead of being rebuilt for each image.
     */
    private val displayImageOption =
        ImageUtil.getRoundDisplayImageOptions(
            itemView.resources.getDimensionPixelOffset(R.dimen.topic_detail_mentor_info_avatar_width),
            ResourcesCompat.getDrawable(
                itemView.resources,
                R.drawable.head_me, null
            )
        )
    /**
     * Cached from the last bind so the click listener can act without the model; isStar is written
     * only in the non-self branch of updateStarView.
     */
    private var mentorId: String? = null
    private var isStar: Boolean = false


    fun updateView(mentorInTopic: MentorInTopic) {
        mentorId = mentorInTopic.uid
        iv_mentor_avatar?.let {
            ImageLoader.getInstance()
                .displayImage(mentorInTopic.avatar, it, displayImageOption)
            it.setOnClickListener(gkOnClickListener)
        }
        tv_mentor_name?.let {
            it.text = mentorInTopic.name
        }
        tv_mentor_title?.let {
            it.text = mentorInTopic.title
        }
        // Passing false means a normal bind never plays the scale animation.
        updateStarView(mentorInTopic, false)
    }


    fun updateStarView(mentorInTopic: MentorInTopic?, showAnim: Boolean) {
        // A null model or a null isStared both count as not starred.
        val isStarred = mentorInTopic?.isStared == true
        // For the account's own mentor profile, the star is hidden and its listener is not bound.
        AccountHelper.getInstance().isSelf(mentorInTopic?.uid).let {
            if(!it) {
                isStar = isStarred
                iv_collect_mentor?.let {
                    it.visibility = View.VISIBLE
                    // The selected state mirrors the starred flag so the drawable can show it.
                    it.isSelected = isStarred
                    // Attaches analytics data to the star view; the map carries only the
                    // element_content label.
                    AppClickUtils.bindSaAppViewScreenHelper(
                        it,
                        saAppViewScreenHelper,
                        hashMapOf<String, Any>().apply {
                            put("element_content", "收藏")
                        }
                    )
                    it.setOnClickListener(gkOnClickListener)
                    // For example, showAnim=true with isStarred=false plays nothing, because only
                    // a change into the starred state is animated.
                    showStarAnim(it, showAnim, isStarred)
                }
            }else{
                iv_collect_mentor?.let {
                    it.visibility = View.GONE
                }
            }
        }
    }


    private val gkOnClickListener = object : GKOnClickListener() {
        override fun onClick(viewId: Int, view: View) {
            when (viewId) {
                R.id.iv_collect_mentor -> {
                    // Sends the state as it was before the click; the star view itself is not
                    // toggled here.
                    GKEventBus.post(
                        StarMentorEvent(
                            saMentorPageFrom,
                            mentorId,
                            isStar
                        )
                    )
                }
                R.id.iv_mentor_avatar -> {
                    // If no bind has happened yet, mentorId is null and the tap does nothing.
                    mentorId?.let {
                        MentorInfoFragment.newInstance(it, null, saMentorPageFrom).show()
                    }
                }
            }
        }
    }

    private fun showStarAnim(iv_favourite: ImageView, showAnim: Boolean, favourite: Boolean) {
        // Both flags must be true, so a refresh with showAnim=false or an unstarred state skips
        // the animation.
        val executeAnim = showAnim && favourite
        if (executeAnim) {
            ObjectAnimatorHelper.startScaleAnimator(iv_favourite)
        }
    }

}
