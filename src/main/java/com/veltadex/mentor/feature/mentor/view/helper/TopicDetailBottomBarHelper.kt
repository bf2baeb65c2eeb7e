/*
 * Drives the booking bar at the bottom of a topic detail screen. The constructor looks up all its
 * views once from the root view. Each updateViews call then sets visibility, price text and the
 * booking click handler from the latest topic data; the TopicDetail overload only unpacks the
 * mentor fields and delegates. Tapping the booking button opens a meeting type dialog, and
 * choosing a type moves on to the order page. clearView drops every view reference, after which
 * all view updates do nothing.
 */
package com.veltadex.mentor.feature.mentor.view.helper

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.model.action.IgnoreThrowableAction1
import com.veltadex.mentor.common.util.ModelUtil
import com.veltadex.mentor.common.view.customview.MiddleLineTextView
import com.veltadex.mentor.common.view.util.DensityUtil
import com.veltadex.mentor.common.view.util.HtmlUtils
import com.veltadex.mentor.feature.common.model.helper.AccountHelper
import com.veltadex.mentor.feature.common.model.util.PriceUtils
import com.veltadex.mentor.feature.mentor.util.TopicUtils
import com.veltadex.mentor.feature.mentor.util.toOrderPage
import com.veltadex.mentor.feature.mentor.view.adapter.TopicDetailMentorBottomBarAdapter
import com.veltadex.mentor.feature.mentor.view.dialog.SelectMeetTypeDialog
import com.veltadex.mentor.feature.sensorsanalytics.controller.helper.SaAppViewScreenHelper
import com.veltadex.mentor.feature.sensorsanalytics.controller.util.AppClickUtils
import com.veltadex.mentor.mentorboardv1.model.MeetDurationSettings
import com.veltadex.mentor.mentorv1.model.Topic
import com.veltadex.mentor.mentorv1.model.TopicDetail
import java.util.Locale

/**
 * saMentorPageFrom stays fixed for the helper's lifetime and is passed to every order page opened
 * from here.
 */
class TopicDetailBottomBarHelper(
        rootView: View?, private val saMentorPageFrom: String?
) {
    private var include_bottom_bar: View? = rootView?.findViewById(R.id.include_bottom_bar)
    private var text_view_price: TextView? = rootView?.findViewById(R.id.text_view_price)
    private var text_view_discount_price: MiddleLineTextView? = rootView?.findViewById(R.id.text_view_discount_price)
    private var text_view_limit_num: TextView? = rootView?.findViewById(R.id.text_view_limit_num)
    private var group_discount: Group? = rootView?.findViewById(R.id.group_discount)
    private var text_view_create_appointment: TextView? = rootView?.findViewById(R.id.text_view_create_appointment)
    private var text_view_topic_not_enable: TextView? = rootView?.findViewById(R.id.text_view_topic_not_enable)
    private var recycler_view_mentor_bottom_bar: RecyclerView? = rootView?.findViewById(R.id.recycler_view_mentor_bottom_bar)

    init {
        // Styles the struck-through original price once; the color and 2dp width hold for every
        // later update.
        text_view_discount_price?.setMiddleLineStyle("#c4c4c4", DensityUtil.dip2px(2f))
    }

    fun updateViews(
            topicDetail: TopicDetail?,
            meetDurationList: List<MeetDurationSettings>?,
            appointmentLimit: Int?,
            saAppViewScreenHelper: SaAppViewScreenHelper
    ) {
        // ModelUtil converts the detail into a Topic. A missing mentor turns into a null id, name
        // and city, and a null recommendation flag counts as false.
        updateViews(
                ModelUtil.convertTo(topicDetail, Topic::class.java),
                meetDurationList,
                topicDetail?.mentor?.uid,
                topicDetail?.mentor?.name,
                topicDetail?.mentor?.city,
                appointmentLimit,
                topicDetail?.mentor?.isRecToCurrentUser == true,
                saAppViewScreenHelper
        )
    }

    fun updateViews(
            topic: Topic?,
            meetDurationList: List<MeetDurationSettings>?,
            mentorId: String?,
            mentorName: String?,
            city: String?,
            appointmentLimit: Int?,
            isRecToCurrentUser: Boolean,
            saAppViewScreenHelper: SaAppViewScreenHelper
    ) {
        // A null topic hides both bars and clears the click handler, so no booking can start from
        // stale data.
        if (topic != null) {
            // The mentor viewing their own topic sees the price settings list instead of the booking bar
            if (mentorId == AccountHelper.getInstance().accountDetail?.uid) {
                include_bottom_bar?.visibility = View.GONE
                // Without price settings the owner sees neither bar.
                if (topic.priceSettings != null) {
                    recycler_view_mentor_bottom_bar?.apply {
                        visibility = View.VISIBLE
                        // A new adapter is created on every call.
                        adapter = TopicDetailMentorBottomBarAdapter(topic.priceSettings, city)
                    }
                } else {
                    recycler_view_mentor_bottom_bar?.visibility = View.GONE
                }
            } else {
                include_bottom_bar?.visibility = View.VISIBLE
                recycler_view_mentor_bottom_bar?.visibility = View.GONE
                // Price info is refreshed only for an enabled topic. A disabled one keeps whatever
                // prices an earlier call set and shows the not-enabled notice.
                if (TopicUtils.isTopicEnable(topic)) {
                    text_view_topic_not_enable?.visibility = View.GONE
                    updatePriceInfo(topic)

                    AppClickUtils.bindSaAppViewScreenHelper(
                            text_view_create_appointment, saAppViewScreenHelper, mutableMapOf<String, Any>(
                            "element_content" to "咨询"
                    )
                    )

                    // The listener captures this call's arguments, so each updateViews call
                    // replaces it with one holding the latest data. A null mentorId makes taps do
                    // nothing.
                    text_view_create_appointment?.setOnClickListener(object : GKOnClickListener() {
                        override fun onClick(viewId: Int, view: View?) {
                            if (mentorId != null)
                                showSelectorDialog(
                                        topic,
                                        meetDurationList,
                                        mentorId,
                                        mentorName,
                                        city,
                                        appointmentLimit,
                                        isRecToCurrentUser,
                                        saAppViewScreenHelper
                                )
                        }
                    })
                } else {
                    text_view_topic_not_enable?.visibility = View.VISIBLE

                    // Cleared so that tapping a disabled topic starts no booking.
                    text_view_create_appointment?.setOnClickListener(null)
                }
            }
        } else {
            include_bottom_bar?.visibility = View.GONE
            recycler_view_mentor_bottom_bar?.visibility = View.GONE
            text_view_create_appointment?.setOnClickListener(null)
        }
    }

    private fun showSelectorDialog(
            topic: Topic,
            meetDurationList: List<MeetDurationSettings>?,
            mentorId: String,
            mentorName: String?,
            city: String?,
            appointmentLimit: Int?,
            isRecToCurrentUser: Boolean,
            fragmentSaAppViewScreenHelper: SaAppViewScreenHelper
    ) {
        // The dialog opens only when isAccountValidAuto passes; otherwise nothing is shown from
        // here.
        if (AccountHelper.getInstance().isAccountValidAuto("")) {
            // The type the dialog emits picks the meeting kind passed to toOrderPage. Errors from
            // the dialog stream are ignored.
            SelectMeetTypeDialog.newInstance(
                    topic,
                    meetDurationList,
                    city,
                    appointmentLimit,
                    isRecToCurrentUser,
                    fragmentSaAppViewScreenHelper
            ).showObservable().subscribe(
                    { type ->
                        toOrderPage(topic, null, mentorId, mentorName, isRecToCurrentUser, type, appointmentLimit, null, saMentorPageFrom)
                    },
                    IgnoreThrowableAction1()
            )
        }
    }

    private fun updatePriceInfo(topic: Topic?) {
        val meetPrice = topic?.meetPrice
        // The main price line is written on every call, with ¥ in front.
        text_view_price?.text = "¥${PriceUtils.formatPrice(meetPrice?.price)}"
        val leftDiscountCount = meetPrice?.leftDiscountCount
        // The discount shows only when it is open and either no left count is given or some
        // remain. Example: an open discount with leftDiscountCount 0 hides the group, while one
        // with a null left count shows it.
        if (meetPrice?.isOpenDiscount == true && (leftDiscountCount == null || leftDiscountCount > 0)) {
            group_discount?.visibility = View.VISIBLE
            // The original price is shown without the ¥ sign.
            text_view_discount_price?.text = PriceUtils.formatPrice(meetPrice.originalPrice)
            val discountCount = meetPrice.discountCount
            // The limit line needs a positive discountCount and a known left count. Otherwise it is
            // hidden even while the discount group shows.
            if (discountCount != null && discountCount > 0 && leftDiscountCount != null) {
                text_view_limit_num?.visibility = View.VISIBLE
                text_view_limit_num?.run {
                    val content = context.resources.getString(R.string.discount_count_limit)
                    // Example: discountCount 10 and leftDiscountCount 3 fill the
                    // discount_count_limit string with "10" and "3", and the result is rendered as
                    // HTML.
                    text = HtmlUtils.fromHtml(String.format(
                            Locale.getDefault(),
                            content, "$discountCount", "$leftDiscountCount"
                    ))
                }
            } else {
                text_view_limit_num?.visibility = View.GONE
            }
        } else {
            group_discount?.visibility = View.GONE
        }
    }

    fun clearView() {
        // Call this when the host's views go away. Afterwards updateViews and updatePriceInfo skip
        // all view work, because every reference is null.
        include_bottom_bar = null
        text_view_price = null
        text_view_discount_price = null
        text_view_limit_num = null
        group_discount = null
        text_view_create_appointment = null
        text_view_topic_not_enable = null
        recycler_view_mentor_bottom_bar = null
    }
}
