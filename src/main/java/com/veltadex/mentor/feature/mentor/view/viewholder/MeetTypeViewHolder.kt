/*
 * Renders a two-option picker for a voice meeting and a face-to-face meeting and lets the user
 * toggle one of them. updateView fills the labels, descriptions and city, then updateTopic stores
 * the incoming meet type and refreshes each option from the topic's price settings. Each refresh
 * sets whether the option is clickable and dimmed, its offer text, the discounted price with its
 * strike line and label, the remaining-discount hint and whether the option counts as a big order.
 * A click toggles the shared meetType field, posts a MeetTypeChangedEvent tagged with eventFilter
 * and restyles both options, and selecting a big-order option shows a popup once, guarded by a
 * preference flag.
 */
package com.veltadex.mentor.feature.mentor.view.viewholder

import android.content.Context
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.common.model.helper.SharedPreferencesHelper
import com.veltadex.mentor.common.view.util.ResUtil
import com.veltadex.mentor.common.view.viewholder.GKViewHolder
import com.veltadex.mentor.feature.mentor.util.formatOfflineOffer
import com.veltadex.mentor.feature.mentor.util.formatOfflinePrice
import com.veltadex.mentor.feature.mentor.util.formatVoiceOffer
import com.veltadex.mentor.feature.mentor.util.formatVoicePrice
import com.veltadex.mentor.feature.mentor.util.isOfflineSupported
import com.veltadex.mentor.feature.mentor.util.isVoiceSupported
import com.veltadex.mentor.feature.mentor.util.MeetType
import com.veltadex.mentor.feature.mentor.view.event.MeetTypeChangedEvent
import com.veltadex.mentor.feature.mentor.view.helper.PopupWindowHelper
import com.veltadex.mentor.mentorv1.model.Topic
import com.veltadex.mentor.mentorv1.model.TopicPriceSettings
import java.util.Locale

/**
 * 语音/面对面 选择，视图封装
 */
@Deprecated("unused")
class MeetTypeViewHolder(itemView: View, private val eventFilter: Int) : GKViewHolder(itemView) {

    /**
     * Currently selected option, where null means neither is selected. updateTopic overwrites it
     * and the click handlers toggle it, and both selected-style methods read it to decide
     * highlighting.
     */
    private var meetType: MeetType? = null

    /**
     * Set by checkBigOrder during each type update and reset to false when settings are null; read
     * only when that option is styled as selected, to decide on the one-time popup.
     */
    private var isBigVoiceOrder = false
    private var isBigOfflineOrder = false

    // 语音
    private val voiceLinearLayout = itemView.findViewById<LinearLayout>(R.id.ll_voice_type)
    /**
     * Both option rows contain views with the same ids, so each lookup is scoped to its own
     * LinearLayout first; searching from itemView would return the first matching view in the
     * hierarchy for both rows.
     */
    private val voiceContainer = voiceLinearLayout.findViewById<ConstraintLayout>(R.id.cl_meet_type)
    private val voiceName = voiceContainer.findViewById<TextView>(R.id.tv_name)
    private val voiceDescribe = voiceContainer.findViewById<TextView>(R.id.tv_describe)
    private val voiceOffer = voiceContainer.findViewById<TextView>(R.id.tv_offer)
    private val voicePrice = voiceContainer.findViewById<TextView>(R.id.tv_price)
    private val voicePriceStrike = voiceContainer.findViewById<View>(R.id.view_price_strike)
    private val voiceDiscountLabel = voiceContainer.findViewById<ImageView>(R.id.iv_discount_label)
    /**
     * The rest-discount hint lives in the outer row, outside the container that receives the
     * selected background and text colours.
     */
    private val voiceHint = voiceLinearLayout.findViewById<TextView>(R.id.tv_rest_discount)

    // 面对面
    private val offlineLinearLayout = itemView.findViewById<LinearLayout>(R.id.ll_offline_type)
    private val offlineContainer = offlineLinearLayout.findViewById<ConstraintLayout>(R.id.cl_meet_type)
    private val offlineName = offlineContainer.findViewById<TextView>(R.id.tv_name)
    private val offlineCityView = offlineContainer.findViewById<TextView>(R.id.tv_city)
    private val offlineDescribe = offlineContainer.findViewById<TextView>(R.id.tv_describe)
    private val offlineOffer = offlineContainer.findViewById<TextView>(R.id.tv_offer)
    private val offlinePrice = offlineContainer.findViewById<TextView>(R.id.tv_price)
    private val offlinePriceStrike = offlineContainer.findViewById<View>(R.id.view_price_strike)
    private val offlineDiscountLabel = offlineContainer.findViewById<ImageView>(R.id.iv_discount_label)
    private val restOfflineDiscountHint = offlineLinearLayout.findViewById<TextView>(R.id.tv_rest_discount)

    /**
     * The duration strings are shown verbatim as the two descriptions. appointmentLimit and
     * isSupporterRecommendedMentor are forwarded unchanged to updateTopic, where they become
     * appointmentPrice and isSupportedLink.
     */
    fun updateView(topic: Topic?, voiceMeetDurationInfo: String, offlineMeetDurationInfo: String,
                   meetType: MeetType?, city: String?,
                   appointmentLimit: Int?,
                   isSupporterRecommendedMentor: Boolean?) {
        val context = itemView.context

        // 语音预约
        voiceName.text = context.getString(R.string.voice_name)
        voiceDescribe.text = voiceMeetDurationInfo

        // 面对面
        offlineName.text = context.getString(R.string.offline_name)
        // A city "X" is shown as "(X)". A null or empty city hides the view with GONE, so it takes
        // no space next to the name.
        if (!city.isNullOrEmpty()) {
            offlineCityView.text = "($city)"
            offlineCityView.visibility = View.VISIBLE

        } else {
            offlineCityView.visibility = View.GONE
        }

        offlineDescribe.text = offlineMeetDurationInfo

        // Runs last so that the text set above is already in place when the price and selection
        // styling are applied.
        updateTopic(topic, meetType, appointmentLimit, isSupporterRecommendedMentor)
    }

    /**
     * Replaces meetType with the caller's value without posting an event; only the click handlers
     * post. With a null topic or null price settings, both options are treated as supported and
     * shown without offer, price or hint.
     */
    private fun updateTopic(topic: Topic?, meetType: MeetType?,
                            appointmentPrice: Int?,
                            isSupportedLink: Boolean?) {
        this.meetType = meetType
        topic?.priceSettings?.also { topicPriceSettings ->
            updateVoiceType(topicPriceSettings, appointmentPrice, isSupportedLink)
            updateOfflineType(topicPriceSettings, appointmentPrice, isSupportedLink)
        } ?: run {
            updateVoiceType(null, appointmentPrice, isSupportedLink)
            updateOfflineType(null, appointmentPrice, isSupportedLink)
        }
    }

    private fun updateVoiceType(topicPriceSettings: TopicPriceSettings?,
                                appointmentPrice: Int?,
                                isSupportedLink: Boolean?) {
        // Null settings count as supported, so the option stays clickable at full alpha even when
        // no prices are known.
        val isSupportVoice = (topicPriceSettings == null || isVoiceSupported(topicPriceSettings))
        setSelectableStyle(arrayOf<View>(voiceName, voiceDescribe, voiceOffer, voicePrice, voicePriceStrike), isSupportVoice)
        // An unsupported option gets a null listener, so taps do nothing while the views stay
        // visible at reduced alpha.
        voiceContainer.setOnClickListener(if (isSupportVoice) {
            object : GKOnClickListener() {
                override fun onClick(viewId: Int, view: View?) {
                    onVoiceTypeClicked()
                }
            }
        } else {
            null
        })
        // Runs before isBigVoiceOrder is recomputed below, so the popup check inside it sees the
        // value left from the previous update; the offline path styles only after its flag is
        // updated.
        updateVoiceSelectedStyle()
        topicPriceSettings?.also {
            voiceOffer.text = formatVoiceOffer(voiceOffer.context, it)
            voiceOffer.visibility = View.VISIBLE
        } ?: run {
            voiceOffer.visibility = View.GONE
        }
        topicPriceSettings?.also {
            isBigVoiceOrder = checkBigOrder(it.voicePrice, appointmentPrice, isSupportedLink)
            val isOpenVoiceDiscount = it.isOpenVoiceDiscount
            // Missing prices count as 0. For example, original 100 and current 80 gives 100 > 80,
            // so a discount is shown; original null and current 80 gives 0 > 80, so none is shown.
            val voiceHasDiscount = (it.voiceOriginalPrice ?: 0) > (it.voicePrice ?: 0)
            // All three conditions must hold. A null isOpenVoiceDiscount counts as off, and an
            // unsupported option never shows a discount even when the prices differ.
            if (isSupportVoice && isOpenVoiceDiscount == true && voiceHasDiscount) {
                voicePrice.text = formatVoicePrice(it)
                voicePrice.visibility = View.VISIBLE
                voicePriceStrike.visibility = View.VISIBLE
                voiceDiscountLabel.visibility = View.VISIBLE
                setRestDiscountCount(it)

            } else {
                voicePrice.visibility = View.GONE
                voicePriceStrike.visibility = View.GONE
                voiceDiscountLabel.visibility = View.GONE
                // INVISIBLE rather than GONE keeps the hint's space reserved, so the row height
                // does not change between topics with and without a remaining discount.
                voiceHint.visibility = View.INVISIBLE
            }

        } ?: run {
            voicePrice.visibility = View.GONE
            voicePriceStrike.visibility = View.GONE
            voiceDiscountLabel.visibility = View.GONE
            voiceHint.visibility = View.INVISIBLE
            // Resetting here keeps a big-order result from an earlier topic from triggering the
            // popup when the new topic has no settings.
            isBigVoiceOrder = false
        }
    }

    private fun updateOfflineType(topicPriceSettings: TopicPriceSettings?,
                                  appointmentPrice: Int?,
                                  isSupportedLink: Boolean?) {
        // Same rule as voice: null settings count as supported.
        val isSupportOffline = (topicPriceSettings == null || isOfflineSupported(topicPriceSettings))
        offlineContainer.setOnClickListener(if (isSupportOffline) {
            object : GKOnClickListener() {
                override fun onClick(viewId: Int, view: View?) {
                    onOfflineTypeClicked()
                }
            }
        } else {
            null
        })
        // Unlike the voice list, this also dims the city view, which only the offline option has.
        setSelectableStyle(arrayOf<View>(offlineName, offlineCityView, offlineDescribe, offlineOffer, offlinePrice, offlinePriceStrike),
                isSupportOffline)
        topicPriceSettings?.also {
            offlineOffer.text = formatOfflineOffer(offlineOffer.context, it)
            offlineOffer.visibility = View.VISIBLE
        } ?: run {
            offlineOffer.visibility = View.GONE
        }
        topicPriceSettings?.also {
            // Uses the offline price against the same appointment value and flag that the voice
            // option uses.
            isBigOfflineOrder = checkBigOrder(it.offlinePrice, appointmentPrice, isSupportedLink)
            val isOpenOfflineDiscount = it.isOpenOfflineDiscount
            val offlineHasDiscount = (it.offlineOriginalPrice ?: 0) > (it.offlinePrice ?: 0)
            if (isSupportOffline && isOpenOfflineDiscount == true && offlineHasDiscount) {
                offlinePrice.text = formatOfflinePrice(it)
                offlinePrice.visibility = View.VISIBLE
                offlinePriceStrike.visibility = View.VISIBLE
                offlineDiscountLabel.visibility = View.VISIBLE
                setRestOfflineDiscountCount(it)

            } else {
                offlinePrice.visibility = View.GONE
                offlinePriceStrike.visibility = View.GONE
                offlineDiscountLabel.visibility = View.GONE
                restOfflineDiscountHint.visibility = View.INVISIBLE
            }

        } ?: run {
            offlinePrice.visibility = View.GONE
            offlinePriceStrike.visibility = View.GONE
            offlineDiscountLabel.visibility = View.GONE
            restOfflineDiscountHint.visibility = View.INVISIBLE
            isBigOfflineOrder = false
        }
        // Called after isBigOfflineOrder is updated, so the popup check uses this topic's value.
        updateOfflineSelectedStyle()
    }

    /**
     * Returns true only when isSupportedLink is not true, both values are present and offer is at
     * least appointmentPrice. For example, 300 vs 200 and 200 vs 200 give true, 150 vs 200 gives
     * false, a null on either side gives false, and isSupportedLink true gives false regardless of
     * price.
     */
    private fun checkBigOrder(offer: Int?, appointmentPrice: Int?,
                              isSupportedLink: Boolean?): Boolean {
        if (isSupportedLink == true) return false
        if (offer == null || appointmentPrice == null) return false
        return offer >= appointmentPrice
    }

    // 点击事件
    private fun onVoiceTypeClicked() {
        // Tapping the selected option clears the selection. Tapping the other option selects it,
        // and because meetType holds a single value, the previous option is deselected.
        meetType = if (meetType == MeetType.VOICE) {
            null
        } else {
            MeetType.VOICE
        }
        // The event is posted before restyling and may carry null. eventFilter is passed through
        // so receivers can tell which holder sent it.
        GKEventBus.post(MeetTypeChangedEvent(eventFilter, meetType))
        // Both options are restyled because a single tap can deselect one option and select the
        // other.
        updateOfflineSelectedStyle()
        updateVoiceSelectedStyle()
    }

    // 点击事件
    private fun onOfflineTypeClicked() {
        meetType = if (meetType == MeetType.OFFLINE) {
            null
        } else {
            MeetType.OFFLINE
        }
        GKEventBus.post(MeetTypeChangedEvent(eventFilter, meetType))
        updateVoiceSelectedStyle()
        updateOfflineSelectedStyle()
    }

    private fun updateVoiceSelectedStyle() {
        val isSelected = (MeetType.VOICE == meetType)
        setContainerBg(voiceContainer, isSelected)
        setNameViewColor(voiceName, isSelected)
        setDescribeViewColor(voiceDescribe, isSelected)
        setOfferViewColor(voiceOffer, isSelected)
        setPriceViewColor(voicePrice, voicePriceStrike, isSelected)
        // The "big_order_hint" key is shared by voice and offline, so the popup appears at most
        // once across both options for as long as the preference is kept. The flag is written
        // before the popup is queued, so it is not shown again even if that show never happens.
        if (isSelected && isBigVoiceOrder && !SharedPreferencesHelper.getBoolean("big_order_hint")) {
            SharedPreferencesHelper.putBoolean("big_order_hint", true)
            // Posting to the view's queue defers the popup until after the current restyling pass
            // has returned.
            voiceContainer.post(object : Runnable {

                override fun run() {
                    PopupWindowHelper.show(voiceContainer, false)
                }
            })
        }
    }

    private fun updateOfflineSelectedStyle() {
        val isSelected = (MeetType.OFFLINE == meetType)
        setContainerBg(offlineContainer, isSelected)
        setNameViewColor(offlineName, isSelected)
        setCityViewColor(offlineCityView, isSelected)
        setDescribeViewColor(offlineDescribe, isSelected)
        setOfferViewColor(offlineOffer, isSelected)
        setPriceViewColor(offlinePrice, offlinePriceStrike, isSelected)
        // Same one-time rule as voice, sharing the same preference key, so a popup already shown
        // for either option suppresses this one.
        if (isSelected && isBigOfflineOrder && !SharedPreferencesHelper.getBoolean("big_order_hint")) {
            SharedPreferencesHelper.putBoolean("big_order_hint", true)
            offlineContainer.post(object : Runnable {

                override fun run() {
                    PopupWindowHelper.show(offlineContainer, true)
                }
            })
        }
    }

    // 语音剩余优惠
    private fun setRestDiscountCount(topicPriceSettings: TopicPriceSettings) {
        val context = itemView.context
        // Missing counts become 0. The format string receives the total count first and the
        // remaining count second; for example, 5 and 2 fill its placeholders in that order, and
        // the result is parsed as HTML so markup in the string is rendered.
        val discountCount = topicPriceSettings.voiceDiscountCount ?: 0
        val leftCount = topicPriceSettings.leftVoiceDiscountCount ?: 0
        // Zero or negative remaining counts hide the hint but keep its space, matching the
        // INVISIBLE used when no discount applies.
        if (leftCount > 0) {
            val hint = String.format(Locale.getDefault(), context.getString(R.string.meet_type_voice_rest_discount), discountCount, leftCount)
            @Suppress("DEPRECATION")
            voiceHint.text = Html.fromHtml(hint)
            voiceHint.visibility = View.VISIBLE
        } else {
            voiceHint.visibility = View.INVISIBLE
        }
    }

    // 线下剩余优惠
    private fun setRestOfflineDiscountCount(topicPriceSettings: TopicPriceSettings) {
        val context = itemView.context
        // Reads the offline counters, using the same total-then-remaining order as the voice hint.
        val discountCount = topicPriceSettings.offlineDiscountCount ?: 0
        val leftCount = topicPriceSettings.leftOfflineDiscountCount ?: 0
        if (leftCount > 0) {
            val hint = String.format(Locale.getDefault(), context.getString(R.string.meet_type_voice_rest_discount), discountCount, leftCount)
            @Suppress("DEPRECATION")
            restOfflineDiscountHint.text = Html.fromHtml(hint)
            restOfflineDiscountHint.visibility = View.VISIBLE
        } else {
            restOfflineDiscountHint.visibility = View.INVISIBLE
        }
    }

    /**
     * Null is treated like false here and in the colour setters below, because only true ==
     * isSelected picks the selected resource.
     */
    private fun setContainerBg(container: ConstraintLayout, isSelected: Boolean?) {
        if (true == isSelected) {
            container.setBackgroundResource(R.drawable.rectangle_4dp_f85f48)

        } else {
            container.setBackgroundResource(R.drawable.rectangle_4dp_f6f6f6)
        }
    }

    /**
     * Each colour setter switches between one selected and one unselected colour. They are called
     * together from the selected-style methods, so every view in an option changes state at once.
     */
    private fun setNameViewColor(nameView: TextView, isSelected: Boolean?) {
        val context = itemView.context
        if (true == isSelected) {
            nameView.setTextColor(ResUtil.getColor(context, R.color.color_white))

        } else {
            nameView.setTextColor(ResUtil.getColor(context, R.color.color_222222))
        }
    }

    private fun setCityViewColor(cityView: TextView, isSelected: Boolean?) {
        val context = itemView.context
        if (true == isSelected) {
            cityView.setTextColor(ResUtil.getColor(context, R.color.color_white))

        } else {
            cityView.setTextColor(ResUtil.getColor(context, R.color.color_222222))
        }
    }

    private fun setDescribeViewColor(describeView: TextView, isSelected: Boolean?) {
        val context = itemView.context
        if (true == isSelected) {
            describeView.setTextColor(ResUtil.getColor(context, R.color.color_ff9f91))

        } else {
            describeView.setTextColor(ResUtil.getColor(context, R.color.color_c4c4c4))
        }
    }

    private fun setOfferViewColor(offerView: TextView, isSelected: Boolean?) {
        val context = itemView.context
        if (true == isSelected) {
            offerView.setTextColor(ResUtil.getColor(context, R.color.color_white))

        } else {
            offerView.setTextColor(ResUtil.getColor(context, R.color.color_b47735))
        }
    }

    /**
     * The strike line's background uses the same colour as the price text, so the crossed-out
     * price reads as one element in both states.
     */
    private fun setPriceViewColor(priceView: TextView, strikeView: View, isSelected: Boolean?) {
        val context = itemView.context
        if (true == isSelected) {
            priceView.setTextColor(ResUtil.getColor(context, R.color.color_ff9f91))
            strikeView.setBackgroundResource(R.color.color_ff9f91)

        } else {
            priceView.setTextColor(ResUtil.getColor(context, R.color.color_c4c4c4))
            strikeView.setBackgroundResource(R.color.color_c4c4c4)
        }
    }

    /**
     * Null or false gives 0.6 alpha and true gives 1.0. This only changes appearance; whether the
     * option responds to taps is decided separately by the click listener set in the type update
     * methods.
     */
    private fun setSelectableStyle(viewList: Array<View>, isSelectable: Boolean?) {
        val alpha = if (isSelectable == true) {
            1.0f
        } else {
            0.6f
        }
        for (view in viewList) {
            view.alpha = alpha
        }
    }
}
