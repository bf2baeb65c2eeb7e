/*
 * Binds one mentor search result into a recycled list row: avatar, name, tier badge, title, city,
 * topic and meet-type lists, help count with score, price block and a star icon. The views are
 * looked up once at construction and kept nullable. updateView is the single entry point and
 * refills each of them from a MentorLite on every call, resetting visibility, images and listeners
 * so nothing from a previously bound mentor carries over. Star clicks go out as a StarMentorEvent
 * on GKEventBus, and row clicks open MentorInfoFragment.
 */
package com.veltadex.mentor.feature.search.view.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.common.view.util.ResUtil
import com.veltadex.mentor.common.view.util.TextViewUtils
import com.veltadex.mentor.common.view.viewholder.GKViewHolder
import com.veltadex.mentor.feature.common.model.util.PriceUtils
import com.veltadex.mentor.feature.mentor.controller.helper.MentorUtils
import com.veltadex.mentor.feature.mentor.view.event.StarMentorEvent
import com.veltadex.mentor.feature.mentor.view.fragment.MentorInfoFragment
import com.veltadex.mentor.feature.search.model.util.SearchItemTextUtils
import com.veltadex.mentor.feature.search.view.adapter.SearchMentorMeetTypeListAdapter
import com.veltadex.mentor.feature.search.view.adapter.SearchMentorTopicTitleListAdapter
import com.veltadex.mentor.feature.sensorsanalytics.controller.helper.SaAppViewScreenHelper
import com.veltadex.mentor.feature.sensorsanalytics.controller.util.AppClickUtils
import com.veltadex.mentor.mentorv1.model.MentorLite
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer
import java.util.Locale

/**
 * saAppViewScreenHelper is only used to bind analytics to the star icon on each updateView call.
 */
class SearchMentorViewHolder(
    itemView: View,
    private val saAppViewScreenHelper: SaAppViewScreenHelper
) : GKViewHolder(itemView) {

    private val imageViewBackground: ImageView? = itemView.findViewById(R.id.image_view_background)
    private val imageViewMentorAvatar: ImageView? =
        itemView.findViewById(R.id.image_view_mentor_avatar)
    private val textViewMentorName: TextView? = itemView.findViewById(R.id.text_view_mentor_name)
    private val imageViewMentorTier: ImageView? = itemView.findViewById(R.id.image_view_mentor_tier)
    private val textViewMentorTitle: TextView? = itemView.findViewById(R.id.text_view_mentor_title)
    private val textViewCity: TextView? = itemView.findViewById(R.id.text_view_city)
    private val imageViewSplitLine: ImageView? = itemView.findViewById(R.id.image_view_split_line)
    private val recyclerViewTopicTitleList: RecyclerView? =
        itemView.findViewById(R.id.recycler_view_topic_title_list)
    private val recyclerViewTagNameList: RecyclerView? =
        itemView.findViewById(R.id.recycler_view_tag_name_list)
    private val textViewMentorMeetsCount: TextView? =
        itemView.findViewById(R.id.text_view_mentor_meets_count)
    private val textViewMeetPriceWithDisCount: TextView? =
        itemView.findViewById(R.id.text_view_meet_price_with_discount)
    private val textViewMeetPriceWithDisCountHint: TextView? =
        itemView.findViewById(R.id.text_view_meet_price_with_discount_hint)
    private val textViewMeetPriceDiscountCount: TextView? =
        itemView.findViewById(R.id.text_view_meet_price_discount_count)
    private val textViewMeetPrice: TextView? = itemView.findViewById(R.id.text_view_meet_price)
    private val textViewUnavailableHint: TextView? =
        itemView.findViewById(R.id.text_view_unavailable_hint)
    /**
     * Left public, unlike the other views, so code outside the holder can reach the star icon.
     */
    val imageViewMentorIsStared: ImageView? =
        itemView.findViewById(R.id.image_view_mentor_is_stared)

    /**
     * The corner radius is half the avatar dimension, which turns a square avatar into a circle;
     * the same placeholder covers loading, empty and failed URIs.
     */
    private val displayImageOptions = DisplayImageOptions.Builder()
        .displayer(
            RoundedBitmapDisplayer(
                itemView.resources.getDimensionPixelSize(R.dimen.search_mentor_avatar_size) / 2
            )
        )
        .showImageOnLoading(R.drawable.head_me)
        .showImageForEmptyUri(R.drawable.head_me)
        .showImageOnFail(R.drawable.head_me)
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .build()

    /**
     * The tag list gets its wrapping, left-aligned flex layout once here; only its adapter is
     * replaced per bind.
     */
    init {
        val flexboxLayoutManager = FlexboxLayoutManager(itemView.context)
        flexboxLayoutManager.apply {
            flexDirection = FlexDirection.ROW
            flexWrap = FlexWrap.WRAP
            justifyContent = JustifyContent.FLEX_START
        }
        recyclerViewTagNameList?.layoutManager = flexboxLayoutManager
    }

    /**
     * The sa* arguments are forwarded unchanged to MentorInfoFragment, and saFromContent and
     * saFromCategory also go into the star icon's analytics map; a null mentorLite still binds,
     * with empty texts, placeholder avatar and the unavailable price hint.
     */
    fun updateView(
        mentorLite: MentorLite?,
        sourcePageId: Int,
        saFrom: String? = null,
        saFromCategory: String? = null,
        saFromContent: String? = null,
        saFromOrder: String? = null,
        saFromTag: String? = null
    ) {
        updateBackground(mentorLite)
        imageViewMentorAvatar?.also {
            ImageLoader.getInstance().displayImage(
                mentorLite?.avatar, it, displayImageOptions
            )
        }
        TextViewUtils.setHtml(
            textViewMentorName,
            SearchItemTextUtils.preProcess(mentorLite?.name)
        )
        // When the tier maps to no drawable, the bitmap is cleared so a recycled row does not keep
        // the previous mentor's badge.
        val mentorTierDrawable = MentorUtils.getMentorTierDrawable(mentorLite?.tier)
        if (mentorTierDrawable != null) {
            imageViewMentorTier?.setImageResource(mentorTierDrawable)
        } else {
            imageViewMentorTier?.setImageBitmap(null)
        }
        TextViewUtils.setHtml(
            textViewMentorTitle,
            SearchItemTextUtils.preProcess(mentorLite?.title)
        )

        // Built fresh on each bind so the uid and name match the mentor currently shown.
        val event = hashMapOf<String, Any?>().apply {
            put("element_content", "收藏")
            put("category_content", saFromContent)
            put("order_content", saFromCategory)
            put("content_name", "tutor")
            put("topic_tile", null)
            put("tutor_id", mentorLite?.uid)
            put("tutor_name", mentorLite?.name)
        }
        AppClickUtils.bindSaAppViewScreenHelper(imageViewMentorIsStared, saAppViewScreenHelper, event)
        imageViewMentorIsStared?.setImageResource(
            if (mentorLite?.isStared == true) {
                R.drawable.icon_mentor_info_favorite
            } else {
                R.drawable.icon_mentor_info_favorite_normal
            }
        )
        // Posts the uid with the starred flag as it was at bind time; the icon is not changed
        // here, so it reflects a new state only after the row is bound again.
        imageViewMentorIsStared?.setOnClickListener(object : GKOnClickListener() {
            override fun onClick(viewId: Int, view: View?) {
                val uId = mentorLite!!.uid
                val isFavorite = mentorLite.isStared == true
                GKEventBus.post(
                    StarMentorEvent(mentorId = uId, star = isFavorite)
                )
            }
        })
        // City visibility must be set before the meets-count text below, which reads it to decide
        // on the separator.
        textViewCity?.apply {
            visibility = if (mentorLite?.city.isNullOrEmpty()) {
                View.GONE
            } else {
                View.VISIBLE
            }
            text = mentorLite?.city
        }
        // The split line appears only when there are topics to separate.
        imageViewSplitLine?.apply {
            visibility = if (mentorLite?.topics.isNullOrEmpty()) {
                View.GONE
            } else {
                View.VISIBLE
            }
        }
        // New adapters on every bind, so each row lists exactly the current mentor's topics and
        // meet types.
        recyclerViewTopicTitleList?.adapter =
            SearchMentorTopicTitleListAdapter(mentorLite?.topics)
        recyclerViewTagNameList?.adapter = SearchMentorMeetTypeListAdapter(mentorLite)
        // Separate the meets count from the city only when the city is shown
        if (textViewCity != null && textViewCity.visibility == View.VISIBLE) {
            // Prefixes a non-breaking middle-dot separator, since the count follows the city on
            // the same line.
            TextViewUtils.setHtml(
                textViewMentorMeetsCount,
                "&nbsp;·&nbsp;" + getMentorMeetsCountAndRankScoreStr(mentorLite)
            )
        } else {
            TextViewUtils.setHtml(
                textViewMentorMeetsCount,
                getMentorMeetsCountAndRankScoreStr(mentorLite)
            )
        }
        updateMeetPriceViews(mentorLite)

        // Does nothing when the uid is null or empty, so rows without an id are not clickable in
        // effect.
        itemView.setOnClickListener(object : GKOnClickListener() {
            override fun onClick(viewId: Int, view: View?) {
                val uid = mentorLite?.uid
                if (!uid.isNullOrEmpty()) {
                    MentorInfoFragment
                        .newInstance(uid, saFrom = saFrom,saFromCategory = saFromCategory,saFromContent = saFromContent,saFromOrder = saFromOrder,saFromTag = saFromTag)
                        .show()
                }
            }
        })
    }

    /**
     * Shows either the discounted price block (hint, price, optional remaining count) or the plain
     * price, or the unavailable hint when there is no price; every branch sets all five views so
     * recycled rows stay consistent.
     */
    private fun updateMeetPriceViews(mentorLite: MentorLite?) {
        val isOpenDiscount = mentorLite?.meetPrice?.isOpenDiscount
        val discountCount = mentorLite?.meetPrice?.discountCount
        val leftDiscountCount = mentorLite?.meetPrice?.leftDiscountCount ?: 0
        // Discount applies when it is open and either no count limit exists or some remain:
        // discountCount null → discount shown without count; 5 with 2 left → shows the remaining
        // count; 5 with 0 left, or 0 → plain price.
        if (isOpenDiscount == true && (discountCount == null || (discountCount > 0 && leftDiscountCount > 0))) {
            if (discountCount != null && discountCount > 0 && leftDiscountCount > 0) {
                textViewMeetPriceDiscountCount?.visibility = View.VISIBLE
                textViewMeetPriceDiscountCount?.text = "剩${leftDiscountCount}单"
            } else {
                textViewMeetPriceDiscountCount?.visibility = View.GONE
            }
            textViewMeetPriceWithDisCountHint?.visibility = View.VISIBLE
            textViewMeetPriceWithDisCount?.visibility = View.VISIBLE
            textViewMeetPriceWithDisCount?.text =
                "¥${PriceUtils.formatPrice(mentorLite?.meetPrice?.price)}"
            textViewMeetPrice?.visibility = View.GONE
            textViewUnavailableHint?.visibility = View.GONE
        } else {
            textViewMeetPriceDiscountCount?.visibility = View.GONE
            textViewMeetPriceWithDisCountHint?.visibility = View.GONE
            textViewMeetPriceWithDisCount?.visibility = View.GONE
            // Without a discount, a missing price means the mentor cannot be booked, so the hint
            // replaces the price.
            if (mentorLite?.meetPrice?.price != null) {
                textViewMeetPrice?.visibility = View.VISIBLE
                textViewUnavailableHint?.visibility = View.GONE
                textViewMeetPrice?.text =
                    "¥${PriceUtils.formatPrice(mentorLite.meetPrice?.price)}"
            } else {
                textViewMeetPrice?.visibility = View.GONE
                textViewUnavailableHint?.visibility = View.VISIBLE
            }
        }
    }

    private fun updateBackground(mentorLite: MentorLite?) {
        // Rows with isOpenCompanyTopic set get the company-service background; others a plain one.
        val backgroundId = if (isCompanyService(mentorLite)) {
            R.drawable.company_service_topic_bg
        } else {
            R.drawable.rectangle_ffffff_4dp
        }
        imageViewBackground?.background = ResUtil.getDrawable(
            itemView.context,
            backgroundId
        )
    }

    private fun isCompanyService(mentorLite: MentorLite?): Boolean {
        return mentorLite?.isOpenCompanyTopic == true
    }

    companion object {

        /**
         * Missing count or score default to 0; the result is HTML with both numbers bold in the
         * accent color, meant for TextViewUtils.setHtml.
         */
        fun getMentorMeetsCountAndRankScoreStr(mentorLite: MentorLite?): String {
            val meetsCount = mentorLite?.meetsCount ?: 0
            val rankScore = mentorLite?.rankScore ?: 0
            return "帮助了 <font color=\"#f85f48\"><b>${meetsCount}</b></font> 人 · 评分 <font color=\"#f85f48\"><b>${getRankScoreStr(rankScore)}</b></font> 分"
        }

        // The score is stored in thousandths
        private fun getRankScoreStr(rankScore: Int): String {
            // Divides by 1000 with one decimal: 4800 → "4.8"; zero or negative → "-". The default
            // locale may use a comma as decimal separator.
            return if (rankScore > 0) {
                String.format(Locale.getDefault(), "%.1f", rankScore / 1000.0f)
            } else {
                "-"
            }
        }
    }
}
