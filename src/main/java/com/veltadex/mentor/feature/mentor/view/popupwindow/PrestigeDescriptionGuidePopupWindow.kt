/*
 * Shows a focusable, wrap-content popup whose content is a single inflated TextView on a
 * transparent background. The content is measured once in init so showAsDropUp can place it
 * centered above an anchor, which must already be measured.
 */
package com.veltadex.mentor.feature.mentor.view.popupwindow

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.veltadex.mentor.R
import com.veltadex.mentor.common.view.util.ResUtil

/**
 * 声望值描述说明弹窗
 */
class PrestigeDescriptionGuidePopupWindow constructor(context: Context) : PopupWindow(
        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) {

    init {
        val systemService = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)
        val layoutInflater = systemService as LayoutInflater
        contentView = layoutInflater.inflate(R.layout.popup_window_prestige_description_guide, null)
                as TextView
        contentView.measure(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        setBackgroundDrawable(ResUtil.getDrawable(context, R.color.color_transparent))
        isFocusable = true
    }

    fun showAsDropUp(anchor: View) {
        // Centers the popup on the anchor: a 300px popup over a 100px anchor gives -(300 - 100) /
        // 2 = -100.
        val xOffset = -(contentView.measuredWidth - anchor.measuredWidth) / 2
        val margin10dp = anchor.resources.getDimension(R.dimen.margin_10dp).toInt()
        // showAsDropDown starts below the anchor, so lifting by anchor height, popup height and
        // margin leaves the popup's bottom one margin above the anchor's top.
        val yOffset = -(anchor.measuredHeight + contentView.measuredHeight + margin10dp)
        showAsDropDown(anchor, xOffset, yOffset)
    }
}
