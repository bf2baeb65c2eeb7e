/*
 * Fills one recommended-mentor card from a MentorLite: avatar, name, title, up to two topics and a
 * price tag. It also makes the whole card open the mentor's info fragment. Paddings and image
 * options are read once at construction and reused on every bind. updateView hands topics and
 * price to two private steps. A null mentor leaves the texts empty, hides topics and price, and
 * makes taps do nothing.
 */
package com.veltadex.mentor.feature.mentor.view.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.veltadex.mentor.R
import com.veltadex.mentor.feature.common.model.util.ImageUtil
import com.veltadex.mentor.feature.common.model.util.PriceUtils
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.feature.mentor.view.fragment.MentorInfoFragment
import com.veltadex.mentor.mentorv1.model.MentorLite
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader

/**
 * 推荐导师卡片的视图绑定 Helper
 */
class RecommendedMentorViewHelper(private val itemView: View) {

    private val imageViewMentorAvatar = itemView.findViewById<ImageView>(R.id.image_view_mentor_avatar)
    private val textViewMentorName = itemView.findViewById<TextView>(R.id.text_view_mentor_name)
    private val textViewMentorTitle = itemView.findViewById<TextView>(R.id.text_view_mentor_title)
    private val topicLabel = itemView.findViewById<ImageView>(R.id.iv_topic_title_label)
    private val topicTitleTextView = itemView.findViewById<TextView>(R.id.tv_topic_title)
    private val secondTopicLabel = itemView.findViewById<ImageView>(R.id.iv_second_topic_title_label)
    private val secondTopicTitleTextView = itemView.findViewById<TextView>(R.id.tv_second_topic_title)
    private val discountLabel = itemView.findViewById<TextView>(R.id.tv_discount_label)
    private val meetPriceTextView = itemView.findViewById<TextView>(R.id.tv_meet_price)

    /**
     * Horizontal padding for the price tag when no discount label is shown.
     */
    private val defaultPadding: Int
    /**
     * Horizontal padding for the price tag when the discount label is shown.
     */
    private val discountPadding: Int
    private val displayImageOptions: DisplayImageOptions

    init {
        itemView.resources.run {
            defaultPadding = getDimensionPixelOffset(R.dimen.recommended_mentor_meet_price_default_padding)
            discountPadding = getDimensionPixelOffset(R.dimen.recommended_mentor_meet_price_discount_padding)
            // The rounding radius is half the avatar size, so 96 px gives 48 px.
            val myAvatarRadius = getDimensionPixelSize(R.dimen.collect_recommend_mentor_avatar_size) / 2
            displayImageOptions = ImageUtil.getRoundDisplayImageOptions(myAvatarRadius,
                    ContextCompat.getDrawable(itemView.context, R.drawable.head_me))
        }
    }

    fun updateView(mentorLite: MentorLite?) {

        ImageLoader.getInstance().displayImage(mentorLite?.avatar,
                imageViewMentorAvatar, displayImageOptions)
        textViewMentorName.text = mentorLite?.name
        textViewMentorTitle.text = mentorLite?.title
        setTopicView(mentorLite)
        setMeetPriceView(mentorLite)
        // The listener is replaced on every bind and captures this call's mentor, so a reused card
        // opens the mentor it currently shows.
        itemView.setOnClickListener(object : GKOnClickListener(){
            override fun onClick(viewId: Int, view: View?) {
                // The !! operators below depend on this check having found both mentorLite and its
                // uid to be non-null.
                if (!mentorLite?.uid.isNullOrEmpty()) {
                    MentorInfoFragment.newInstance(
                            mentorLite!!.uid!!,
                            null,
                            "tutor_relative"
                    ).show()
                }
            }
        })
    }

    /**
     * 展示领域视图
     */
    private fun setTopicView(mentorLite: MentorLite?) {
        val topics = mentorLite?.topics
        val size = topics?.size ?: 0
        // Null topics give size 0 and hide both topic rows. A null element hides its row the same
        // way as a missing one.
        val firstTopic = if (size > 0) topics?.get(0) else null
        if (firstTopic != null) {
            topicLabel.visibility = View.VISIBLE
            topicTitleTextView.visibility = View.VISIBLE

            topicTitleTextView.text = firstTopic.title
        } else {
            topicLabel.visibility = View.GONE
            topicTitleTextView.visibility = View.GONE
        }

        val secondTopic = if (size > 1) topics?.get(1) else null
        // Each branch sets the visibility of both label and title, so a reused card never keeps
        // the other state.
        if (secondTopic != null) {
            secondTopicLabel.visibility = View.VISIBLE
            secondTopicTitleTextView.visibility = View.VISIBLE

            secondTopicTitleTextView.text = secondTopic.title
        } else {
            secondTopicLabel.visibility = View.GONE
            secondTopicTitleTextView.visibility = View.GONE
        }
    }

    /**
     * 展示价格视图
     */
    private fun setMeetPriceView(mentorLite: MentorLite?) {
        // 是否打折
        val isOpenDiscount = mentorLite?.meetPrice?.isOpenDiscount
        val discountCount = mentorLite?.meetPrice?.discountCount
        val leftDiscountCount = mentorLite?.meetPrice?.leftDiscountCount ?: 0
        // A discount needs the open flag to be true, plus either a null discountCount or both
        // counts above zero. A missing leftDiscountCount counts as 0. For example, open with
        // discountCount 5 and left 0 gives no discount, while open with discountCount null and
        // left 0 gives a discount.
        val hasDiscount = (isOpenDiscount == true
                && ((discountCount == null) || (discountCount > 0 && leftDiscountCount > 0)))

        // 显示隐藏 折扣 label
        if (hasDiscount) {
            discountLabel.visibility = View.VISIBLE
            // Both branches set background and padding, so a reused card never keeps the other
            // state's look.
            meetPriceTextView.setBackgroundResource(R.drawable.rectangle_fff1d7_0_3dot8_dp_0_3dot8_dp)
            meetPriceTextView.setPaddingRelative(discountPadding, 0, discountPadding, 0)
        } else {
            discountLabel.visibility = View.GONE
            meetPriceTextView.setBackgroundResource(R.drawable.rectangle_fff1d7_3dot8_dp)
            meetPriceTextView.setPaddingRelative(defaultPadding, 0, defaultPadding, 0)
        }

        // 显示隐藏 价格
        val price = mentorLite?.meetPrice?.price
        // The price row is hidden only on a null price. This is decided separately from the
        // discount label above.
        if (price != null) {
            meetPriceTextView.visibility = View.VISIBLE
            // The text is the money string resource followed by PriceUtils' formatting of the
            // price.
            meetPriceTextView.text = itemView.resources.getString(R.string.money) + PriceUtils.formatPrice(price)
        } else {
            meetPriceTextView.visibility = View.GONE
        }
    }

}
