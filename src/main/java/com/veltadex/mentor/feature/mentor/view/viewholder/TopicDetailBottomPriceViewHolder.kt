/*
 * Fills one price row of a topic detail. Position 0 shows the voice-call price with the split line
 * visible, and any other position shows the offline-meeting price with the line gone. A row shows
 * its price block only when that mode is supported and paid via "weixin"; otherwise it shows the
 * disabled text. When a discount is on, the original price sits in the middle-lined view beside
 * the current price, and updateDiscountLeftInfo adds the remaining-uses line.
 */
package com.veltadex.mentor.feature.mentor.view.viewholder

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.veltadex.mentor.R
import com.veltadex.mentor.common.view.customview.MiddleLineTextView
import com.veltadex.mentor.common.view.util.DensityUtil
import com.veltadex.mentor.common.view.util.HtmlUtils
import com.veltadex.mentor.common.view.util.TextViewUtils
import com.veltadex.mentor.common.view.viewholder.GKViewHolder
import com.veltadex.mentor.feature.common.model.util.PriceUtils
import com.veltadex.mentor.mentorv1.model.TopicPriceSettings

import java.util.Locale

/**
 * 话题详情价格 ViewHolder
 */
class TopicDetailBottomPriceViewHolder(
        view: View,
        private val city: String?) : GKViewHolder(view) {

    /**
     * Looked up once in init and kept nullable. Every use goes through ?., so an id missing from
     * the layout skips that update instead of crashing.
     */
    private var text_view_title: TextView? = null
    private var linear_layout_price: LinearLayout? = null
    private var text_view_discount_label: TextView? = null
    private var text_view_price: TextView? = null
    private var text_view_discount_price: MiddleLineTextView? = null
    private var text_view_disable: TextView? = null
    private var text_view_left_info: TextView? = null
    private var view_split_line: View? = null

    init {
        text_view_title = itemView.findViewById(R.id.text_view_title)
        linear_layout_price = itemView.findViewById(R.id.linear_layout_price)
        text_view_discount_label = itemView.findViewById(R.id.text_view_discount_label)
        text_view_price = itemView.findViewById(R.id.text_view_price)
        text_view_discount_price = itemView.findViewById(R.id.text_view_discount_price)
        text_view_disable = itemView.findViewById(R.id.text_view_disable)
        text_view_left_info = itemView.findViewById(R.id.text_view_left_info)
        view_split_line = itemView.findViewById(R.id.view_split_line)

        text_view_discount_price?.setMiddleLineStyle("#999999", DensityUtil.dip2px(2f))
    }

    /**
     * The row is picked by position alone: 0 is voice, and 1 or any other value is offline.
     */
    fun updateView(topicPriceSettings: TopicPriceSettings, position: Int) {
        if (position == 0) {
            updateVoicePrice(topicPriceSettings)
            view_split_line?.visibility = View.VISIBLE
        } else {
            updateOfflinePrice(topicPriceSettings)
            view_split_line?.visibility = View.GONE
        }
    }

    private fun updateVoicePrice(priceSettings: TopicPriceSettings) {
        TextViewUtils.setHtml(text_view_title, "<b>语音电话</b>")
        // == true counts a null isSupportVoice as unsupported. Any pay type other than exactly
        // "weixin" also falls through to the disabled text.
        if (priceSettings.isSupportVoice == true && priceSettings.voicePayType == "weixin") {
            linear_layout_price?.visibility = View.VISIBLE
            text_view_disable?.visibility = View.GONE
            if (priceSettings.isOpenVoiceDiscount == true) {
                text_view_discount_label?.visibility = View.VISIBLE
                // The original price goes here while text_view_price still gets voicePrice below,
                // so both figures show when the discount is on.
                text_view_discount_price?.apply {
                    visibility = View.VISIBLE
                    text = PriceUtils.formatPrice(priceSettings.voiceOriginalPrice).toString()
                }
                //折扣次数限制
                updateDiscountLeftInfo(priceSettings.voiceDiscountCount, priceSettings.leftVoiceDiscountCount)
            } else {
                text_view_discount_label?.visibility = View.GONE
                text_view_discount_price?.visibility = View.GONE
                text_view_left_info?.visibility = View.GONE
            }
            // Yuan sign plus whatever PriceUtils.formatPrice returns.
            val sVoicePrice = "¥" + PriceUtils.formatPrice(priceSettings.voicePrice)
            text_view_price?.setText(sVoicePrice)

        } else {
            linear_layout_price?.visibility = View.GONE
            text_view_disable?.visibility = View.VISIBLE
        }
    }

    private fun updateOfflinePrice(priceSettings: TopicPriceSettings) {
        // With city "Beijing" the title is the bold label followed by (Beijing); a null or empty
        // city gives the bold label alone.
        TextViewUtils.setHtml(text_view_title, if (city.isNullOrEmpty())
            "<b>线下约见</b>"
        else
            "<b>线下约见</b>($city)")
        // Same gating as the voice row, using the offline support flag and offlinePayType.
        if (priceSettings.isSupportOffline == true && priceSettings.offlinePayType == "weixin") {
            linear_layout_price?.visibility = View.VISIBLE
            text_view_disable?.visibility = View.GONE
            if (priceSettings.isOpenOfflineDiscount == true) {
                text_view_discount_label?.visibility = View.VISIBLE
                text_view_discount_price?.apply {
                    visibility = View.VISIBLE
                    text = PriceUtils.formatPrice(priceSettings.offlineOriginalPrice).toString()
                }
                //折扣次数限制
                updateDiscountLeftInfo(priceSettings.offlineDiscountCount, priceSettings.leftOfflineDiscountCount)
            } else {
                text_view_discount_label?.visibility = View.GONE
                text_view_discount_price?.visibility = View.GONE
                text_view_left_info?.visibility = View.GONE
            }
            val sOffLinePrice = "¥" + PriceUtils.formatPrice(priceSettings.offlinePrice)
            text_view_price?.setText(sOffLinePrice)
        } else {
            linear_layout_price?.visibility = View.GONE
            text_view_disable?.visibility = View.VISIBLE
        }
    }

    /**
     * 更新折扣次数限制
     *
     * @param discountCount     总折扣次数
     * @param leftDiscountCount 剩余折扣次数
     */
    private fun updateDiscountLeftInfo(discountCount: Int?, leftDiscountCount: Int?) {
        // Shown only when the total limit is positive and the remaining count is non-null; a null
        // or zero total, or a null remaining count, hides it. Example: 5 and 2 fill
        // discount_count_limit with "5" then "2", and the result is rendered as HTML.
        text_view_left_info?.let {
            if (discountCount != null && discountCount > 0 && leftDiscountCount != null) {
                it.visibility = View.VISIBLE
                it.context?.apply {
                    val value = String.format(Locale.getDefault(), this.resources.getString(R.string.discount_count_limit), discountCount.toString(), leftDiscountCount.toString())
                    it.text = HtmlUtils.fromHtml(value)
                }
            } else {
                it.visibility = View.GONE
            }
        }
    }
}
