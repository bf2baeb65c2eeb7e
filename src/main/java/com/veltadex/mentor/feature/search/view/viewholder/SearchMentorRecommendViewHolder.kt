/*
 * Binds one recommended-mentor row: a round avatar, HTML name and title, a company-service badge,
 * and a hint that the mentor cannot be booked. updateView sets every view on each call, including
 * both visibilities and the click listener, so a recycled holder shows nothing from its previous
 * mentor. A tap opens MentorInfoFragment with the mentor's uid and the analytics source fields
 * passed through.
 */
package com.veltadex.mentor.feature.search.view.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.view.util.TextViewUtils
import com.veltadex.mentor.common.view.viewholder.GKViewHolder
import com.veltadex.mentor.feature.mentor.view.fragment.MentorInfoFragment
import com.veltadex.mentor.feature.search.model.util.SearchItemTextUtils
import com.veltadex.mentor.mentorv1.model.MentorLite
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer

class SearchMentorRecommendViewHolder(itemView: View)
    : GKViewHolder(itemView) {

    private val imageViewMentorAvatar = itemView.findViewById<ImageView>(R.id.image_view_mentor_avatar)

    private val textViewMentorName = itemView.findViewById<TextView>(R.id.text_view_mentor_name)

    private val textViewMentorTitle = itemView.findViewById<TextView>(R.id.text_view_mentor_title)

    private val imageViewCompanyServiceIcon = itemView.findViewById<ImageView>(R.id.image_view_company_service_icon)

    private val imageViewUnavailableHint = itemView.findViewById<ImageView>(R.id.image_view_unavailable_hint)

    /**
     * The radius is half of search_mentor_avatar_size, so an avatar of that size is clipped to a
     * circle; for example, a 96px size gives a 48px radius. head_me shows while loading, for a
     * null URL and on failure.
     */
    private val displayImageOptions = DisplayImageOptions.Builder()
            .displayer(RoundedBitmapDisplayer(itemView.resources.getDimensionPixelSize(R.dimen.search_mentor_avatar_size) / 2))
            .showImageOnLoading(R.drawable.head_me)
            .showImageForEmptyUri(R.drawable.head_me)
            .showImageOnFail(R.drawable.head_me)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build()

    fun updateView(mentorLite: MentorLite?,
                   saFrom: String? = null,
                   saFromCategory: String? = null,
                   saFromContent: String? = null,
                   saFromOrder: String? = null,
                   saFromTag: String? = "综合行家") {
        imageViewMentorAvatar?.run {
            ImageLoader.getInstance().displayImage(mentorLite?.avatar, this, displayImageOptions)
        }
        updateImageViewCompanyServiceIconVisibility(mentorLite)
        TextViewUtils.setHtml(textViewMentorName, SearchItemTextUtils.preProcess(mentorLite?.name))
        TextViewUtils.setHtml(textViewMentorTitle, SearchItemTextUtils.preProcess(mentorLite?.title))
        updateImageViewUnavailableHint(mentorLite)
        itemView.setOnClickListener(object : GKOnClickListener() {
            override fun onClick(viewId: Int, view: View) {
                // A null or empty uid makes the tap do nothing. saFromTag falls back to 综合行家 when
                // the caller omits it.
                mentorLite?.uid?.takeIf { it.isNotEmpty() }?.let { uid ->
                    MentorInfoFragment.newInstance(uid, null, saFrom, saFromCategory, saFromContent, saFromOrder, saFromTag).show()
                }
            }
        })
    }

    private fun updateImageViewCompanyServiceIconVisibility(mentorLite: MentorLite?) {
        // Only an explicit true shows the badge. A null mentor or null flag hides it, which also
        // clears a badge left over from a recycled row.
        val visibility = if (mentorLite?.isOpenCompanyTopic == true) View.VISIBLE else View.GONE
        imageViewCompanyServiceIcon?.visibility = visibility
    }

    private fun updateImageViewUnavailableHint(mentorLite: MentorLite?) {
        val isOpenDiscount = mentorLite?.meetPrice?.isOpenDiscount       // 是否开启折扣
        val discountCount = mentorLite?.meetPrice?.discountCount             // 总优惠数（null 表示不限）
        val leftDiscountCount = mentorLite?.meetPrice?.leftDiscountCount ?: 0  // 剩余优惠数

        // Worked cases: with the discount on and discountCount null, the hint is hidden. With the
        // discount on, discountCount 5 and leftDiscountCount null (read as 0), the first branch
        // fails and price decides. With the discount off and price null, or with a null
        // mentorLite, the hint is shown.
        when {
        // 开启了折扣且优惠可用：1. 不限时可用，2. 有优惠且剩余优惠>0时可用
            isOpenDiscount == true && (discountCount == null || (discountCount > 0 && leftDiscountCount > 0)) -> {
                imageViewUnavailableHint?.visibility = View.GONE
            }

        // 优惠不可用但有价格 -> 不显示不可约提示
            mentorLite?.meetPrice?.price != null -> {
                imageViewUnavailableHint?.visibility = View.GONE
            }

        // 既无可用优惠也无价格 -> 显示不可约提示
            else -> {
                imageViewUnavailableHint?.visibility = View.VISIBLE
            }
        }
    }
}
