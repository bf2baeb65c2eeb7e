/*
 * Binds one search-result row that shows a mentor's first topic, the mentor's profile, the
 * mentor's tags and the meet price. The constructor looks up every child view and sets a wrapping
 * flex layout for the tag list. updateView is the only entry point and is called on each bind: it
 * sets the background, topic texts, avatar, name, title and company icon, analytics data, the star
 * button, tags, city and price, then installs the row click. The "company" case, read from the
 * first topic's type by isCompanyService, changes the background, icon, topic text source and
 * where a row click leads.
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
import com.veltadex.mentor.feature.business.BusinessApiHelper
import com.veltadex.mentor.feature.common.model.util.PriceUtils
import com.veltadex.mentor.feature.login.view.fragment.BrowserFragment
import com.veltadex.mentor.feature.mentor.view.event.StarMentorEvent
import com.veltadex.mentor.feature.mentor.view.fragment.MentorInfoFragment
import com.veltadex.mentor.feature.search.model.util.SearchItemTextUtils
import com.veltadex.mentor.feature.search.view.adapter.SearchMentorMeetTypeListAdapter
import com.veltadex.mentor.feature.sensorsanalytics.controller.helper.SaAppViewScreenHelper
import com.veltadex.mentor.feature.sensorsanalytics.controller.util.AppClickUtils
import com.veltadex.mentor.mentorv1.model.MentorLite
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer

class SearchTopicViewHolder(itemView: View,
                            private val saAppViewScreenHelper: SaAppViewScreenHelper)
    : GKViewHolder(itemView) {

    /**
     * Every view field is nullable because findViewById returns null when the inflated layout
     * lacks that id. Every use goes through ?. so a layout that omits a view still binds.
     */
    private val imageViewBackground: ImageView? = itemView.findViewById(R.id.image_view_background)

    private val textViewFirstTopicTitle: TextView? = itemView.findViewById(R.id.text_view_first_topic_title)

    private val textViewFirstTopicContent: TextView? = itemView.findViewById(R.id.text_view_first_topic_content)

    private val imageViewMentorAvatar: ImageView? = itemView.findViewById(R.id.image_view_mentor_avatar)

    private val textViewMentorName: TextView? = itemView.findViewById(R.id.text_view_mentor_name)

    private val textViewMentorTitle: TextView? = itemView.findViewById(R.id.text_view_mentor_title)

    /**
     * Star toggle. Its click posts an event and does not change the icon here; the icon only
     * follows isStared on the next updateView.
     */
    val imageViewMentorIsStared: ImageView? = itemView.findViewById(R.id.image_view_mentor_is_stared)

    private val recyclerViewTagNameList: RecyclerView? = itemView.findViewById(R.id.recycler_view_tag_name_list)

    private val textViewCity: TextView? = itemView.findViewById(R.id.text_view_city)

    private val textViewMentorMeetsCount: TextView? = itemView.findViewById(R.id.text_view_mentor_meets_count)

    private val textViewMeetPriceWithDisCount: TextView? = itemView.findViewById(R.id.text_view_meet_price_with_discount)

    private val textViewMeetPriceWithDisCountHint: TextView? = itemView.findViewById(R.id.text_view_meet_price_with_discount_hint)

    private val textViewMeetPriceDiscountCount: TextView? = itemView.findViewById(R.id.text_view_meet_price_discount_count)

    private val textViewMeetPrice: TextView? = itemView.findViewById(R.id.text_view_meet_price)

    private val textViewUnavailableHint: TextView? = itemView.findViewById(R.id.text_view_unavailable_hint)

    private val imageViewCompanyServiceIcon: ImageView? = itemView.findViewById(R.id.image_view_company_service_icon)

    /**
     * The corner radius is half the avatar dimension, which turns a square avatar into a circle (a
     * 96px size gives a 48px radius). head_me is shown while loading, for a null or empty URL, and
     * on failure.
     */
    private val displayImageOptions: DisplayImageOptions = DisplayImageOptions.Builder()
            .displayer(RoundedBitmapDisplayer(itemView.resources.getDimensionPixelSize(
                    R.dimen.search_mentor_avatar_size) / 2))
            .showImageOnLoading(R.drawable.head_me)
            .showImageForEmptyUri(R.drawable.head_me)
            .showImageOnFail(R.drawable.head_me)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build()

    init {
        // Tag chips are laid out left to right and wrap onto new lines instead of scrolling.
        val manager = FlexboxLayoutManager(itemView.context)
        with(manager) {
            flexDirection = FlexDirection.ROW
            flexWrap = FlexWrap.WRAP
            justifyContent = JustifyContent.FLEX_START
        }
        recyclerViewTagNameList?.layoutManager = manager
    }

    /**
     * Rebinds all state for one item. Holders are recycled, so each branch below sets both the
     * shown and the hidden state, and the listeners are replaced on every call so they capture
     * this item's mentorLite and sa* values.
     */
    fun updateView(mentorLite: MentorLite?,
                   sourcePageId: Int,
                   saFrom: String? = null,
                   saFromCategory: String? = null,
                   saFromContent: String? = null,
                   saFromOrder: String? = null,
                   saFromTag: String? = null) {
        updateBackground(mentorLite)
        updateTopicViews(mentorLite)
        imageViewMentorAvatar?.let {
            ImageLoader.getInstance().displayImage(mentorLite?.avatar, it, displayImageOptions)
        }
        TextViewUtils.setHtml(textViewMentorName, SearchItemTextUtils.preProcess(mentorLite?.name))
        TextViewUtils.setHtml(textViewMentorTitle, SearchItemTextUtils.preProcess(mentorLite?.title))
        updateImageViewCompanyServiceIcon(mentorLite)

        // Analytics properties for the star button. The topic title comes from the first topic, or
        // is null when the topic list is null or empty.
        AppClickUtils.bindSaAppViewScreenHelper(imageViewMentorIsStared, saAppViewScreenHelper, hashMapOf<String, Any?>().apply {
            put("element_content", "收藏")
            put("category_content", saFromContent)
            put("order_content", saFromCategory)
            put("content_name", "topic")
            put("topic_tile", if (mentorLite?.topics.isNullOrEmpty()) null else mentorLite?.topics!![0]?.title)
            put("tutor_id", mentorLite?.uid)
            put("tutor_name", mentorLite?.name)
        })

        imageViewMentorIsStared?.setImageResource(if (mentorLite?.isStared == true) {
            R.drawable.icon_mentor_info_favorite
        } else {
            R.drawable.icon_mentor_info_favorite_normal
        })
        // The event carries the mentor id and the current starred state; a null isStared counts as
        // not starred.
        imageViewMentorIsStared?.setOnClickListener(object : GKOnClickListener() {
            override fun onClick(viewId: Int, view: View?) {
                GKEventBus.post(StarMentorEvent(
                        mentorId = mentorLite!!.uid,
                        star = mentorLite.isStared == true))
            }
        })
        recyclerViewTagNameList?.adapter = SearchMentorMeetTypeListAdapter(mentorLite)
        // A null or empty city hides the city label.
        textViewCity?.visibility = if (mentorLite?.city.isNullOrEmpty()) View.GONE else View.VISIBLE
        textViewCity?.text = mentorLite?.city
        // The separator prefix is added only when the city is shown, so the line reads "city ·
        // meets…" or just "meets…" with no leading dot.
        if (textViewCity?.visibility == View.VISIBLE) {
            TextViewUtils.setHtml(textViewMentorMeetsCount, "&nbsp;·&nbsp;" + SearchMentorViewHolder.getMentorMeetsCountAndRankScoreStr(mentorLite))
        } else {
            TextViewUtils.setHtml(textViewMentorMeetsCount,
                    SearchMentorViewHolder.getMentorMeetsCountAndRankScoreStr(mentorLite))
        }
        updateMeetPriceViews(mentorLite)

        // Same sa* values as the analytics map, passed on to the detail screen opened on click.
        itemView.setOnClickListener(object : GKOnClickListener() {
            override fun onClick(viewId: Int, view: View?) {
                handleItemClick(mentorLite, saFrom, saFromCategory, saFromContent, saFromOrder, saFromTag)
            }
        })
    }

    /**
     * Does nothing when uid is null or empty. Company items open a browser page for the first
     * topic; other items open the mentor info screen with the first topic id, which may be null.
     */
    private fun handleItemClick(mentorLite: MentorLite?,
                                saFrom: String?,
                                saFromCategory: String?,
                                saFromContent: String?,
                                saFromOrder: String?,
                                saFromTag: String?) {
        if (mentorLite?.uid.isNullOrEmpty()) return
        if (isCompanyService(mentorLite)) {
            // When there is no first topic or it has no id, the click opens nothing.
            mentorLite?.topics?.firstOrNull()?.id?.let {
                BrowserFragment.newInstance("话题详情", genEnterpriseTopicUrl(
                        it, saFrom, saFromCategory, saFromContent, saFromOrder, saFromTag
                )).show()
            }
        } else {
            MentorInfoFragment.newInstance(mentorLite!!.uid!!, mentorLite.topics?.firstOrNull()?.id,
                    saFrom, saFromCategory, saFromContent, saFromOrder, saFromTag).show()
        }
    }

    private fun genEnterpriseTopicUrl(topicId: Int,
                                      saFrom: String?,
                                      saFromCategory: String?,
                                      saFromContent: String?,
                                      saFromOrder: String?,
                                      saFromTag: String?): String {
        // saFromCategory arrives as a string and is converted to Int for the URL helper; a null
        // value is passed through as null.
        return BusinessApiHelper.getTopicDetailUrl(topicId, saFrom, saFromCategory?.toInt(), saFromContent,
                saFromOrder, saFromTag)
    }

    /**
     * With no topics, both texts are cleared so a recycled row does not keep the previous item's
     * topic.
     */
    private fun updateTopicViews(mentorLite: MentorLite?) {
        if (mentorLite?.topics.isNullOrEmpty()){
            textViewFirstTopicTitle?.text = null
            textViewFirstTopicContent?.text = null
        } else {
            TextViewUtils.setHtml(textViewFirstTopicTitle,
                    SearchItemTextUtils.preProcess(mentorLite?.topics?.get(0)?.title))
            TextViewUtils.setHtml(textViewFirstTopicContent,
                    SearchItemTextUtils.preProcess(getTextViewFirstTopicContent(mentorLite)))
        }
    }

    /**
     * Company topics show their abstract; other topics show their full content.
     */
    private fun getTextViewFirstTopicContent(mentorLite: MentorLite?): String? {
        return if (isCompanyService(mentorLite)) {
            mentorLite?.topics?.firstOrNull()?.abstractString
        } else {
            mentorLite?.topics?.firstOrNull()?.content
        }
    }

    /**
     * The discount layout is used when discounts are open and either discountCount is null (no
     * limit shown) or both discountCount and leftDiscountCount are above zero. For example, count
     * 5 and left 2 shows "剩2单" plus the price; count 5 and left 0 falls back to the plain price; a
     * null count shows the discounted price without the count label. Both layouts format
     * meetPrice.price.
     */
    private fun updateMeetPriceViews(mentorLite: MentorLite?) {
        val meetPrice = mentorLite?.meetPrice
        val isOpenDiscount = meetPrice?.isOpenDiscount
        val discountCount = meetPrice?.discountCount
        // A missing remaining count is read as 0, so a limited discount with an unknown remainder
        // uses the plain price layout.
        val leftDiscountCount = meetPrice?.leftDiscountCount ?: 0
        if (isOpenDiscount == true && (discountCount == null || (discountCount > 0 && leftDiscountCount > 0))) {
            if (discountCount != null && discountCount > 0 && leftDiscountCount > 0) {
                textViewMeetPriceDiscountCount?.visibility = View.VISIBLE
                textViewMeetPriceDiscountCount?.text = "剩${leftDiscountCount}单"
            } else {
                textViewMeetPriceDiscountCount?.visibility = View.GONE
            }
            textViewMeetPriceWithDisCountHint?.visibility = View.VISIBLE
            textViewMeetPriceWithDisCount?.visibility = View.VISIBLE
            textViewMeetPriceWithDisCount?.text = "¥${PriceUtils.formatPrice(meetPrice?.price)}"
            textViewMeetPrice?.visibility = View.GONE
            textViewUnavailableHint?.visibility = View.GONE
        } else {
            textViewMeetPriceDiscountCount?.visibility = View.GONE
            textViewMeetPriceWithDisCountHint?.visibility = View.GONE
            textViewMeetPriceWithDisCount?.visibility = View.GONE
            val meetPriceValue = meetPrice?.price
            // With no price at all, the unavailable hint replaces the price.
            if (meetPriceValue == null) {
                textViewMeetPrice?.visibility = View.GONE
                textViewUnavailableHint?.visibility = View.VISIBLE
            } else {
                textViewMeetPrice?.visibility = View.VISIBLE
                textViewUnavailableHint?.visibility = View.GONE
                textViewMeetPrice?.text = "¥${PriceUtils.formatPrice(meetPriceValue)}"
            }
        }
    }

    private fun updateImageViewCompanyServiceIcon(mentorLite: MentorLite?) {
        if (isCompanyService(mentorLite)) {
            imageViewCompanyServiceIcon?.visibility = View.VISIBLE
        } else {
            imageViewCompanyServiceIcon?.visibility = View.GONE
        }
    }

    /**
     * Background is chosen from the company flag each bind, so recycled rows switch correctly.
     */
    private fun updateBackground(mentorLite: MentorLite?) {
        imageViewBackground?.background = ResUtil.getDrawable(
                itemView.context,
                if (isCompanyService(mentorLite)) R.drawable.company_service_topic_bg else R.drawable.rectangle_ffffff_4dp)
    }

    /**
     * True only when the first topic's type equals "company"; null or empty topics give false.
     */
    private fun isCompanyService(mentorLite: MentorLite?) =
            mentorLite?.topics?.firstOrNull()?.type == "company"

}
