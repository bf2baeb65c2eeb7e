/*
 * Binds one MentorLite into a mentor card row: avatar, name, tier badge, title, topic and tag
 * lists, a meet-count line and a price block, and opens MentorInfoFragment when the row is tapped.
 * A caller uses one of two entry points. updateView serves general lists. updateViewForHomePage
 * also stores the mentor, wires the ignore menu and puts the city in front of the meet-count line.
 * Both build new adapters and set new click listeners on every bind, so a recycled row does not
 * keep the previous mentor's data. Both then pass the price fields through updateMeetPriceViews,
 * which chooses one of three price layouts.
 */
package com.veltadex.mentor.feature.homepage.view.viewholder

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
import com.veltadex.mentor.common.view.util.TextViewUtils
import com.veltadex.mentor.common.view.viewholder.GKViewHolder
import com.veltadex.mentor.feature.common.model.util.PriceUtils
import com.veltadex.mentor.feature.homepage.view.adapter.BannerMentorTagNameListAdapter
import com.veltadex.mentor.feature.homepage.view.adapter.BannerMentorTopicTitleListAdapter
import com.veltadex.mentor.feature.homepage.view.popupwindow.MentorIgnorePopupWindow
import com.veltadex.mentor.feature.mentor.controller.helper.MentorUtils
import com.veltadex.mentor.feature.mentor.view.fragment.MentorInfoFragment
import com.veltadex.mentor.feature.search.view.viewholder.SearchMentorViewHolder
import com.veltadex.mentor.feature.sensorsanalytics.controller.helper.SaAppViewScreenHelper
import com.veltadex.mentor.mentorv1.model.MentorLite
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer

/**
 * pageId is read only by the ignore popup that updateViewForHomePage wires up.
 */
class BannerMentorViewHolder(
        itemView: View,
        saAppViewScreenHelper: SaAppViewScreenHelper,
        private val pageId: Int? = null) : GKViewHolder(itemView) {

    /**
     * Views
     */
    private val imageViewMentorAvatar = itemView.findViewById<ImageView>(R.id.image_view_mentor_avatar)
    /**
     * Every view is looked up once and always used through ?., so a layout that lacks one of these
     * ids simply skips that part of the binding.
     */
    private val textViewMentorName = itemView.findViewById<TextView>(R.id.text_view_mentor_name)
    private val imageViewMentorTier = itemView.findViewById<ImageView>(R.id.image_view_mentor_tier)
    private val textViewMentorTitle = itemView.findViewById<TextView>(R.id.text_view_mentor_title)
    private val textViewCity = itemView.findViewById<TextView>(R.id.text_view_city)

    /**
     * This menu gets a click listener only in updateViewForHomePage, so rows bound through
     * updateView get none from this class.
     */
    private val imageViewMenu = itemView.findViewById<ImageView>(R.id.image_view_menu)

    private val recyclerViewTopicTitleList = itemView.findViewById<RecyclerView>(R.id.recycler_view_topic_title_list)
    private val recyclerViewTagNameList = itemView.findViewById<RecyclerView>(R.id.recycler_view_tag_name_list)
    private val textViewMentorPrestige = itemView.findViewById<TextView>(R.id.text_view_mentor_prestige)
    /**
     * The location icon's visibility is set only by updateMeetsCountViews, which runs only on the
     * home-page path.
     */
    private val imageViewLocation = itemView.findViewById<ImageView>(R.id.image_view_location)
    private val textViewMentorMeetsCount = itemView.findViewById<TextView>(R.id.text_view_mentor_meets_count)

    /**
     * The discount price, its hint and the remaining-count label are shown together or hidden
     * together by updateMeetPriceViews, always as the opposite of the plain price and the
     * unavailable hint.
     */
    private val textViewMeetPriceWithDisCount = itemView.findViewById<TextView>(R.id.text_view_meet_price_with_discount)
    private val textViewMeetPriceWithDisCountHint = itemView.findViewById<TextView>(R.id.text_view_meet_price_with_discount_hint)
    private val textViewMeetPriceDiscountCount = itemView.findViewById<TextView>(R.id.text_view_meet_price_discount_count)
    private val textViewMeetPrice = itemView.findViewById<TextView>(R.id.text_view_meet_price)
    private val textViewUnavailableHint = itemView.findViewById<TextView>(R.id.text_view_unavailable_hint)

    private val imageViewSplitLine = itemView.findViewById<ImageView>(R.id.image_view_split_line)

    /**
     * DISPLAY IMAGE OPTIONS
     */
    private val displayImageOptions = DisplayImageOptions.Builder()
            .displayer(RoundedBitmapDisplayer(itemView.resources.getDimensionPixelSize(R.dimen.quick_start_mentor_avatar_size) / 2))
            .showImageOnLoading(R.drawable.head_me)
            .showImageForEmptyUri(R.drawable.head_me)
            .showImageOnFail(R.drawable.head_me)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build()

    /**
     * RECYCLER VIEW LAYOUT MANAGER
     */
    private val flexboxLayoutManager = FlexboxLayoutManager(itemView.context).apply {
        // Rows wrap, so tags run left to right and continue on a new line when the width is used
        // up.
        flexDirection = FlexDirection.ROW
        flexWrap = FlexWrap.WRAP
        justifyContent = JustifyContent.FLEX_START
    }

    /**
     * Set only by updateViewForHomePage; updateView leaves whatever value an earlier home-page
     * bind stored.
     */
    private var mentorLite: MentorLite? = null


    init {
        // The layout manager is attached once here because one instance can serve only one
        // RecyclerView; each bind swaps only the adapter.
        recyclerViewTagNameList?.layoutManager = flexboxLayoutManager
    }

    /**
     * updateView
     */
    fun updateView(
            mentorLite: MentorLite?,
            showSplitLine: Boolean,
            saFrom: String? = null,
            saFromCategory: String? = null,
            saFromContent: String? = null,
            saFromOrder: String? = null,
            position: Int = 0,
            trackClickFeedEvent: Boolean = false,
            saFromTag: String? = null,
            isShowCompanyService: Boolean = false) {
        /**
         * Views UI
         */
        imageViewMentorAvatar?.let {
            // With cacheInMemory and cacheOnDisk set, a repeated avatar is loaded from cache, and
            // a null or empty URI shows the head_me placeholder.
            ImageLoader.getInstance().displayImage(mentorLite?.avatar, it, displayImageOptions)
        }

        textViewMentorName?.text = mentorLite?.name

        // getMentorTierDrawable returns a nullable resource id; when it is null the image is
        // cleared so a recycled row does not show the previous mentor's badge.
        MentorUtils.getMentorTierDrawable(mentorLite?.tier)?.run {
            imageViewMentorTier?.setImageResource(this)
        } ?: run {
            imageViewMentorTier?.setImageBitmap(null)
        }

        textViewMentorTitle?.text = mentorLite?.title

        textViewCity?.apply {
            // The city is hidden when it is null or empty: a city of "" gives GONE, and any
            // non-empty value is shown.
            visibility = if (mentorLite?.city.isNullOrEmpty()) View.GONE else View.VISIBLE
            text = mentorLite?.city
        }

        // isShowCompanyService is passed straight to the topic adapter; the home-page path passes
        // true instead.
        recyclerViewTopicTitleList?.adapter = BannerMentorTopicTitleListAdapter(mentorLite?.topics, isShowCompanyService)
        recyclerViewTagNameList?.adapter = BannerMentorTagNameListAdapter(mentorLite?.tags)

        // The prestige text is cleared on every bind and is never filled in this class.
        textViewMentorPrestige?.text = null

        // Passing a null location leaves out the city prefix, so in this path the city appears
        // only in textViewCity.
        TextViewUtils.setHtml(textViewMentorMeetsCount, getMeetsCountViewsText(mentorLite, null))

        updateMeetPriceViews(mentorLite)

        // INVISIBLE rather than GONE keeps the line's space, so a row is the same height whether
        // or not it shows the split line.
        imageViewSplitLine?.visibility = if (showSplitLine) View.VISIBLE else View.INVISIBLE

        /**
         * Views Events
         */
        itemView.setOnClickListener(object : GKOnClickListener() {
            override fun onClick(viewId: Int, view: View) {
                // A null or empty uid makes the tap do nothing; otherwise the uid and the
                // analytics source values captured from this bind go to the detail screen.
                if (!mentorLite?.uid.isNullOrEmpty()) {
                    MentorInfoFragment.newInstance(mentorLite!!.uid!!, null,
                            saFrom, saFromCategory, saFromContent,
                            saFromOrder, saFromTag).show()
                }
            }
        })
    }

    /**
     * updateViewForHomePage
     */
    fun updateViewForHomePage(
            mentorLite: MentorLite?,
            showSplitLine: Boolean,
            saFrom: String? = null,
            saFromCategory: String? = null,
            saFromContent: String? = null,
            saFromOrder: String? = null,
            position: Int = 0,
            trackClickFeedEvent: Boolean = false,
            saFromTag: String? = null) {
        // Stored in the field so onViewAttachedToWindow can see the most recent home-page mentor.
        this.mentorLite = mentorLite

        /**
         * Views UI
         */
        imageViewMentorAvatar?.let {
            ImageLoader.getInstance().displayImage(mentorLite?.avatar, it, displayImageOptions)
        }

        textViewMentorName?.text = mentorLite?.name

        MentorUtils.getMentorTierDrawable(mentorLite?.tier)?.run {
            imageViewMentorTier?.setImageResource(this)
        } ?: run {
            imageViewMentorTier?.setImageBitmap(null)
        }

        textViewMentorTitle?.text = mentorLite?.title

        imageViewMenu?.setOnClickListener(object : GKOnClickListener() {
            override fun onClick(viewId: Int, view: View) {
                // A new popup is built on each tap with this row's pageId and the mentor's uid,
                // and that uid may be null.
                val mentorIgnorePopupWindow = MentorIgnorePopupWindow(pageId, mentorLite?.uid, itemView.context)
                mentorIgnorePopupWindow.show(imageViewMenu, "不感兴趣")
            }
        })

        recyclerViewTopicTitleList?.adapter = BannerMentorTopicTitleListAdapter(mentorLite?.topics, true)
        recyclerViewTagNameList?.adapter = BannerMentorTagNameListAdapter(mentorLite?.tags)

        textViewMentorPrestige?.text = null

        // Unlike updateView, this path puts the city in the meet-count line and switches the
        // location icon with it.
        updateMeetsCountViews(mentorLite)
        updateMeetPriceViews(mentorLite)

        imageViewSplitLine?.visibility = if (showSplitLine) View.VISIBLE else View.INVISIBLE

        /**
         * Views Events
         */
        itemView.setOnClickListener(object : GKOnClickListener() {
            override fun onClick(viewId: Int, view: View) {
                if (!mentorLite?.uid.isNullOrEmpty()) {
                    MentorInfoFragment.newInstance(mentorLite!!.uid!!, null,
                            saFrom, saFromCategory, saFromContent,
                            saFromOrder, saFromTag).show()
                }
            }
        })
    }

    private fun updateMeetsCountViews(mentorLite: MentorLite?) {
        val location = mentorLite?.city

        // For example, city "Shanghai" shows the icon and the text "Shanghai · " followed by the
        // count string, while a null city hides the icon and shows the count string alone.
        imageViewLocation?.visibility = if (location.isNullOrEmpty()) View.GONE else View.VISIBLE
        TextViewUtils.setHtml(textViewMentorMeetsCount, getMeetsCountViewsText(mentorLite, location))
    }

    private fun getMeetsCountViewsText(mentorLite: MentorLite?, location: String?): String {
        return StringBuffer().let {
            // The separator is added only together with a non-empty location, so the text never
            // starts with a bare separator.
            if (!location.isNullOrEmpty()) it.append("$location · ")
            it.append(SearchMentorViewHolder.getMentorMeetsCountAndRankScoreStr(mentorLite))
        }.toString()
    }

    private fun updateMeetPriceViews(mentorLite: MentorLite?) {
        val isOpenDiscount = mentorLite?.meetPrice?.isOpenDiscount
        val discountCount = mentorLite?.meetPrice?.discountCount
        // A missing remaining count is treated as 0, so a limited discount with an unknown
        // remaining count fails the check below and shows the regular price.
        val leftDiscountCount = mentorLite?.meetPrice?.leftDiscountCount ?: 0
        // There are three cases. If a discount is open and discountCount is null, the discount
        // layout is shown without a remaining-count label. If discountCount is 5 and
        // leftDiscountCount is 2, the discount layout shows the label with 2. If discountCount is
        // 5 and leftDiscountCount is 0, or isOpenDiscount is false or null, the code goes to the
        // else branch.
        if (isOpenDiscount == true && (discountCount == null || (discountCount > 0 && leftDiscountCount > 0))) {
            if (discountCount != null && discountCount > 0 && leftDiscountCount > 0) {
                textViewMeetPriceDiscountCount?.visibility = View.VISIBLE
                textViewMeetPriceDiscountCount?.text = "剩${leftDiscountCount}单"
            } else {
                textViewMeetPriceDiscountCount?.visibility = View.GONE
            }
            textViewMeetPriceWithDisCountHint?.visibility = View.VISIBLE
            textViewMeetPriceWithDisCount?.visibility = View.VISIBLE
            // The discount layout formats meetPrice.price, the same field the regular branch uses.
            textViewMeetPriceWithDisCount?.text = "¥${PriceUtils.formatPrice(mentorLite?.meetPrice?.price)}"
            textViewMeetPrice?.visibility = View.GONE
            textViewUnavailableHint?.visibility = View.GONE
        } else {
            textViewMeetPriceDiscountCount?.visibility = View.GONE
            textViewMeetPriceWithDisCountHint?.visibility = View.GONE
            textViewMeetPriceWithDisCount?.visibility = View.GONE
            // A non-null price shows the regular price text; a null price shows only the
            // unavailable hint.
            mentorLite?.meetPrice?.price?.let {
                textViewMeetPrice?.visibility = View.VISIBLE
                textViewUnavailableHint?.visibility = View.GONE
                textViewMeetPrice?.text = "¥${PriceUtils.formatPrice(mentorLite?.meetPrice?.price)}"
            } ?: run {
                textViewMeetPrice?.visibility = View.GONE
                textViewUnavailableHint?.visibility = View.VISIBLE
            }
        }
    }

    override fun onViewAttachedToWindow() {
        super.onViewAttachedToWindow()
        mentorLite?.let {
        }
    }

}
