/*
 * Shows a hint popup, inflated as a single TextView, over the window that holds an anchor view.
 * Its height comes from a dimension resource and its width wraps the text. The popup is focusable
 * and has a transparent background.
 */
package com.veltadex.mentor.feature.mentor.view.helper

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.TextView
import com.veltadex.mentor.R
import com.veltadex.mentor.common.view.util.ResUtil

object PopupWindowHelper {

    fun show(view: View, isOffline: Boolean) {
        val context = view.context

        val bigOrderPopUpHeight = context.resources.getDimensionPixelSize(
                R.dimen.big_order_popup_window_height
        )

        val inflate = (context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE
        ) as LayoutInflater).inflate(R.layout.popup_window_big_order_hint, null) as TextView
        val popupWindow = PopupWindow(inflate, WindowManager.LayoutParams.WRAP_CONTENT, bigOrderPopUpHeight, true)
        popupWindow.setBackgroundDrawable(ResUtil.getDrawable(
                context,
                R.color.color_transparent
        ))

        val location = IntArray(2)
        view.getLocationInWindow(location)
        // Only the anchor's vertical position is used. With x offset 0, the popup sits against the
        // window's right edge when offline and its left edge otherwise. Example: with height 120,
        // y 500 gives 380 and y 80 gives 0.
        val y = location[1]

        // Show the popup just above the anchor view, clamped to the top of the window
        val gravity = if (isOffline) Gravity.END or Gravity.TOP else Gravity.START or Gravity.TOP
        popupWindow.showAtLocation(view, gravity, 0, if (y > bigOrderPopUpHeight) {
            y - bigOrderPopUpHeight
        } else {
            0
        })
    }
}
