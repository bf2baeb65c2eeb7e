/*
 * Binds one recommended-mentor card: avatar, name, title, topic tags and meet price, and a tap
 * opens the mentor's info screen. Views are looked up and the rounded-avatar image options are
 * built once in init. After that, updateView fills the views from a StarRecommend and hands price
 * display to updateMeetPriceViews. Every read goes through null-safe calls, so a null
 * recommendation leaves empty texts and the placeholder avatar.
 */
package com.veltadex.mentor.feature.collection.view.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.view.viewholder.GKViewHolder
import com.veltadex.mentor.feature.collection.view.adapter.CollectTopicTitleAdapter
import com.veltadex.mentor.feature.common.model.util.PriceUtils
import com.veltadex.mentor.feature.mentor.view.fragment.MentorInfoFragment
import com.veltadex.mentor.mentorv1.model.StarRecommend
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer

class CollectRecommendItemViewHolder(
    itemView: View
) : GKViewHolder(itemView) {

    private val imageViewMentorAvatar: ImageView?
    private val textViewMentorName: TextView?
    private val textViewMentorTitle: TextView?
    private val recyclerViewTopicTitleList: RecyclerView?
    private val textViewMeetPriceWithDisCount: TextView?
    private val textViewMeetPriceWithDisCountHint: TextView?
    private val textViewMeetPrice: TextView?
    private val displayImageOptions: DisplayImageOptions

    init {
        this.imageViewMentorAvatar = itemView.findViewById(R.id.image_view_mentor_avatar)
        this.textViewMentorName = itemView.findViewById(R.id.text_view_mentor_name)
        this.textViewMentorTitle = itemView.findViewById(R.id.text_view_mentor_title)
        this.recyclerViewTopicTitleList = itemView.findViewById(R.id.recycler_view_topic_title_list)
        this.textViewMeetPriceWithDisCount = itemView.findViewById(R.id.text_view_meet_price_with_discount)
        this.textViewMeetPriceWithDisCountHint = itemView.findViewById(R.id.text_view_meet_price_with_discount_hint)
        this.textViewMeetPrice = itemView.findViewById(R.id.text_view_meet_price)

        // The corner radius is half the avatar dimension, so a square avatar renders as a circle:
        // a 96 px size gives a 48 px radius. One placeholder covers loading, an empty URI and
        // failure, and images are cached in memory and on disk.
        displayImageOptions = DisplayImageOptions.Builder()
            .displayer(
                RoundedBitmapDisplayer(
                    itemView.resources.getDimensionPixelSize(
                        R.dimen.collect_recommend_mentor_avatar_size
                    ) / 2
                )
            )
            .showImageOnLoading(R.drawable.head_me)
            .showImageForEmptyUri(R.drawable.head_me)
            .showImageOnFail(R.drawable.head_me)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build()
    }

    fun updateView(starRecommend: StarRecommend?) {
        imageViewMentorAvatar?.also {
            ImageLoader.getInstance().displayImage(
                starRecommend?.avatar,
                it,
                displayImageOptions
            )
        }

        textViewMentorName?.text = starRecommend?.name
        textViewMentorTitle?.text = starRecommend?.title
        // A fresh topic adapter is created on every bind rather than updated, so a recycled card
        // never keeps the previous mentor's topics.
        recyclerViewTopicTitleList?.adapter = CollectTopicTitleAdapter(starRecommend?.topics)

        updateMeetPriceViews(starRecommend)

        // The listener is replaced on every bind and captures this bind's starRecommend, so a
        // recycled card opens the mentor it currently shows.
        itemView.setOnClickListener(object : GKOnClickListener() {
            override fun onClick(viewId: Int, view: View) {
                // A tap does nothing when the recommendation or its uid is null or the uid is
                // empty.
                starRecommend?.uid?.also { uid ->
                    if (uid.isNotEmpty()) {
                        val mentorInfoFragment =
                            MentorInfoFragment.newInstance(uid, null, "my_follow_relative")
                        mentorInfoFragment.show()
                    }
                }
            }
        })
    }

    /**
     * In the discount branch the hint and the discounted text show and the plain price hides.
     * Otherwise both discount views hide, and the plain price shows only when a price exists.
     */
    private fun updateMeetPriceViews(starRecommend: StarRecommend?) {
        val isOpenDiscount = starRecommend?.meetPrice?.isOpenDiscount
        val discountTotalCount = starRecommend?.meetPrice?.discountCount
        val discountLeftCount = starRecommend?.meetPrice?.leftDiscountCount ?: 0

        // && binds tighter than ||, so the discount shows when it is enabled and either no total
        // count is set or both the total and the remaining count are positive. For example, total
        // 5 with left 0 falls to the plain price, total 5 with a null left count becomes left 0
        // and also falls through, and a null total shows the discount whatever is left.
        if (isOpenDiscount == true && (discountTotalCount == null || discountTotalCount > 0 && discountLeftCount > 0)) {
            textViewMeetPriceWithDisCountHint?.visibility = View.VISIBLE
            textViewMeetPriceWithDisCount?.also {
                // The discount line formats meetPrice.price itself; no separate discounted amount
                // is read.
                it.text = "¥${PriceUtils.formatPrice(starRecommend?.meetPrice?.price)}"
                it.visibility = View.VISIBLE
            }
            textViewMeetPrice?.visibility = View.GONE
        } else {
            textViewMeetPriceWithDisCountHint?.visibility = View.GONE
            textViewMeetPriceWithDisCount?.visibility = View.GONE

            // Because price is non-null here, starRecommend is smart-cast to non-null, which is
            // why the next line can use it without a safe call.
            if (starRecommend?.meetPrice?.price != null) {
                textViewMeetPrice?.visibility = View.VISIBLE
                textViewMeetPrice?.text = "¥${PriceUtils.formatPrice(starRecommend.meetPrice?.price)}"
            } else {
                textViewMeetPrice?.visibility = View.GONE
            }
        }
    }

}
