/*
 * Shows a one-time hint bubble under the star icon of the first search result.
 * updatePopupWindowView checks a shared-preferences flag, then scans the visible rows for the
 * first topic or mentor holder. Only if that holder sits at adapter position 0 is the bubble
 * posted onto its star icon and the flag set, so every later call returns early. show inflates the
 * bubble and places it on screen relative to the anchor.
 */
package com.veltadex.mentor.feature.search.view.popwindow

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.veltadex.mentor.R
import com.veltadex.mentor.common.model.helper.SharedPreferencesHelper
import com.veltadex.mentor.common.view.util.ResUtil
import com.veltadex.mentor.feature.search.view.viewholder.SearchMentorViewHolder
import com.veltadex.mentor.feature.search.view.viewholder.SearchTopicViewHolder

@SuppressLint("InflateParams")
object PopupWindowHelper {

    /**
     * The vertical position comes from the anchor, but the horizontal offset is a fixed margin
     * from the screen's end edge. For example, an anchor at y 400 with height 48 and a margin of 8
     * gives y = 456.
     */
    private fun show(anchored: View) {

        val context = anchored.context
        val height = context.resources.getDimensionPixelSize(R.dimen.like_popup_window_height)

        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val textView = layoutInflater.inflate(R.layout.popup_window_like_bubble, null) as TextView
        textView.text = String.format(context.getString(R.string.like_bubble_hint))
        val popupWindow = PopupWindow(textView, WindowManager.LayoutParams.WRAP_CONTENT, height, true)
        popupWindow.setBackgroundDrawable(ResUtil.getDrawable(context, R.color.color_transparent))

        // The initial values are overwritten by getLocationOnScreen.
        val intArray = intArrayOf(0, 1)
        anchored.getLocationOnScreen(intArray)
        val y = intArray[1] + anchored.height + context.resources.getDimensionPixelSize(R.dimen.like_popup_window_margin_top)
        val gravity = Gravity.TOP or Gravity.END
        popupWindow.showAtLocation(anchored, gravity, context.resources.getDimensionPixelSize(R.dimen.like_popup_window_margin_end), y)
    }

    fun updatePopupWindowView(recyclerView: RecyclerView?) {
        // Once the flag is true, the scan is skipped entirely.
        if (SharedPreferencesHelper.getBoolean("has_showed_like_popup_window", false)) {
            return
        }

        // 找到第一个和最后一个 Item 的 Position
        findPosition(recyclerView)
    }

    /**
     * Only LinearLayoutManager and its subclasses are handled. With any other layout manager
     * nothing happens.
     */
    private fun findPosition(recyclerView: RecyclerView?) {
        recyclerView?.let {
            val layoutManager = it.layoutManager
            if (layoutManager is LinearLayoutManager) {
                var floor = layoutManager.findFirstVisibleItemPosition()
                val ceil = layoutManager.findLastVisibleItemPosition()

                // The loop stops at the first topic or mentor holder, even when it is not at
                // position 0, so later rows are never tried.
                while (floor <= ceil) {
                    when (val viewHolder = it.findViewHolderForAdapterPosition(floor)) {
                        is SearchTopicViewHolder -> {
                            this.showPopupWindowView(floor, viewHolder.imageViewMentorIsStared)
                            break
                        }
                        is SearchMentorViewHolder -> {
                            showPopupWindowView(floor, viewHolder.imageViewMentorIsStared)
                            break
                        }
                    }
                    floor++
                }
            }
        }
    }

    private fun showPopupWindowView(position: Int, view: View?) {
        // For example, with a header at 0 and the first topic at 1, nothing is shown and the flag
        // stays false, so a later call retries.
        if (position == 0 && view != null) {
            // post defers the work until the anchor is laid out, so its height and screen location
            // are valid. The flag is written only after show runs.
            view.post { show(view); SharedPreferencesHelper.putBoolean("has_showed_like_popup_window", true) }
        }
    }
}
