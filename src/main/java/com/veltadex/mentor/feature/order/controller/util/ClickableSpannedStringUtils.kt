/*
 * Builds the notice shown with an order: one of two fixed sentences picked by the pay-later flag,
 * followed by a link phrase picked by meet type. getAboutSpannedStringImpl chooses the texts and
 * the color. getAboutSpannedString wraps a ClickableSpan that opens AboutMeetFragment for the meet
 * type. getClickableSpannedString attaches that span and a color span to each place the phrase
 * occurs. When the meet type has no phrase, the result is the plain sentence with no spans.
 */
package com.veltadex.mentor.feature.order.controller.util

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import com.veltadex.mentor.feature.meet.view.fragment.AboutMeetFragment
import com.veltadex.mentor.feature.order.model.MEET_TYPE_OFFLINE
import com.veltadex.mentor.feature.order.model.MEET_TYPE_QUESTION
import com.veltadex.mentor.feature.order.model.MEET_TYPE_VOICE

/**
 * 带点击效果的文字的工具
 */
object ClickableSpannedStringUtils {

    /**
     * 获取关于行家约见字符串的 SpannableString
     */
    fun getAboutSpannedStringImpl(isPayLater: Boolean, meetType: String?): SpannableString {
        val completeString = when (isPayLater) {
            true -> StringBuilder("行家超过6天未确认系统将自动取消订单。").toString()
            false -> StringBuilder("行家超过48小时未确认将全额退款。").toString()
        }
        // Only the three known meet types get a link phrase; null or any other value gives null,
        // which later yields a span-free string.
        val clickableString = when (meetType) {
            MEET_TYPE_VOICE -> "查看关于语音电话"
            MEET_TYPE_QUESTION -> "查看关于线上问答"
            MEET_TYPE_OFFLINE -> "查看关于线下约见"
            else -> null
        }
        val colorRes = "#999999"     //可点击文字的颜色
        val clickableStringColor = Color.parseColor(colorRes)
        // The phrase is appended after the sentence, so it starts where the sentence ends: the
        // 17-character pay-first sentence plus the 8-character voice phrase gives spans from 17 to
        // 25.
        return getAboutSpannedString(completeString + (clickableString ?: ""), clickableString, clickableStringColor, meetType)
    }

    /**
     * 获取关于行家约见字符串的 SpannableString
     */
    private fun getAboutSpannedString(completeString: String, clickableString: String?, clickableStringColor: Int
                                      , meetType: String?): SpannableString {
        return getClickableSpannedString(completeString, clickableString, clickableStringColor, object : ClickableSpan() {
            override fun onClick(widget: View) {
                // A span is only attached when a phrase exists, which needs one of the three meet
                // types, so the null check here passes whenever the span can be clicked.
                meetType?.let { AboutMeetFragment.newInstance(false, meetType).show() }
            }

            // Replaces the default link drawing, so the phrase is drawn in the grey color with an
            // underline instead of the theme link color.
            override fun updateDrawState(ds: TextPaint) {
                ds.color = clickableStringColor   //设置文字颜色
                ds.isUnderlineText = true      //设置下划线
            }
        })
    }

    /**
     * 获取字符串中的可点击的字符串的 SpannableString
     */
    private fun getClickableSpannedString(completeString: String, clickableString: String?, clickableStringColor: Int
                                          , clickableSpan: ClickableSpan): SpannableString {
        var spannableString: SpannableString
        //如果没有子文本，则直接返回需显示的文本
        if (clickableString == null) {
            return SpannableString(completeString)
        } else {
            val strBuilder = StringBuilder().apply {
                append(completeString)
            }
            spannableString = SpannableString(strBuilder.toString())
            // Each search starts at the end of the previous match, so matches never overlap;
            // indexOf returns -1 once none is left, which ends the loop.
            var start = strBuilder.indexOf(clickableString, 0)
            //Loop 将子串都设置 OnClick 事件
            while (start >= 0) {
                val end = start + clickableString.length
                spannableString.setSpan(ForegroundColorSpan(clickableStringColor), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                //设置 Span
                spannableString.setSpan(clickableSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                start = strBuilder.indexOf(clickableString, end)
            }
        }
        return spannableString
    }
}
