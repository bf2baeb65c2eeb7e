/*
 * Shows one tap-to-dismiss tip popup above a target view, and keeps at most one such popup open
 * through the shared `popupWindow` field. The content is inflated and measured before it is shown,
 * so its height can be used to lift it above the anchor. The popup closes itself when the anchor
 * leaves its window. Its dismiss listener removes that hook and clears the shared field.
 */
package com.veltadex.mentor.feature.meet.controller.helper

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

import androidx.core.widget.PopupWindowCompat

import com.veltadex.mentor.R
import com.veltadex.mentor.common.view.util.DensityUtil
import com.veltadex.mentor.common.view.util.ResUtil
import com.veltadex.mentor.feature.homepage.view.util.ViewUtils

object MeetDetailPopupWindowUtils {

    private val MARGIN_START = 40f
    private val MARGIN_BOTTOM = 55f

    /**
     * Holds only the latest popup; it is replaced after each show and cleared by that popup's own
     * dismiss listener.
     */
    private var popupWindow : PopupWindow? = null

    fun showCallTipsWindow(context: Context, targetView: View?, text:String) {
        // With a null anchor, or no LayoutInflater service, nothing is shown.
        if (targetView != null) {
            (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as? LayoutInflater)?.let { inflater ->
                val contentView = inflater.inflate(R.layout.popup_window_meet_detail_call_tips, null, false)
                val popupWindow = PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
                contentView.findViewById<TextView>(R.id.text_view_call_tips)?.apply {
                    this.text = text
                    setOnClickListener {
                        // 点击关闭
                        popupWindow.dismiss()
                    }
                }
                // Measuring here gives the WRAP_CONTENT view a real height before showing; without
                // it, measuredHeight would be 0 and the popup would overlap the anchor.
                contentView.measure(ViewUtils.makeDropDownMeasureSpec(popupWindow.width), ViewUtils.makeDropDownMeasureSpec(popupWindow.height))
                popupWindow.setBackgroundDrawable(ResUtil.getDrawable(context, R.color.color_transparent))
                val marginStart = DensityUtil.dip2px(MARGIN_START)
                // The negative y offset moves the popup up from its drop-down spot by its height
                // plus the converted margin; e.g. 120px content and a 110px margin gives yoff =
                // -230.
                PopupWindowCompat.showAsDropDown(popupWindow, targetView, marginStart, -(contentView.measuredHeight + DensityUtil.dip2px(MARGIN_BOTTOM)), Gravity.START)
                val detachListener = object : View.OnAttachStateChangeListener {
                    override fun onViewAttachedToWindow(v: View) {}
                    override fun onViewDetachedFromWindow(v: View) {
                        popupWindow.dismiss()
                    }
                }
                targetView.addOnAttachStateChangeListener(detachListener)
                popupWindow.setOnDismissListener {
                    targetView.removeOnAttachStateChangeListener(detachListener)
                    // The identity check stops a dismissed popup from clearing a newer popup that
                    // was stored after it.
                    if (MeetDetailPopupWindowUtils.popupWindow === popupWindow) {
                        MeetDetailPopupWindowUtils.popupWindow = null
                    }
                }
                // The new popup is already showing here, so the old one is dismissed and then
                // replaced.
                MeetDetailPopupWindowUtils.popupWindow?.dismiss()
                MeetDetailPopupWindowUtils.popupWindow = popupWindow
            }
        }
    }

}
