/*
 * Shows a tip bubble above the collect entry of a personal-center list until a shared-preferences
 * flag records that it was shown. updatePopupWindowView returns early once the flag is set;
 * otherwise findPosition scans the visible rows of a LinearLayoutManager list for a
 * PersonalCenterItemViewHolder whose itemType is 5. showPopupWindowView posts show on that row's
 * name view and then stores the flag. show inflates the tip, picks its string by whether the
 * account is valid, measures the content, and places it at a fixed left padding directly above the
 * anchor.
 */
package com.veltadex.mentor.feature.me.view.popupwindow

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
import com.veltadex.mentor.feature.common.model.helper.AccountHelper
import com.veltadex.mentor.feature.me.view.viewholder.PersonalCenterItemViewHolder

object CollectPopupWindowHelper {

    fun show(anchorView: View) {
        val context = anchorView.context
        val height = context.resources.getDimensionPixelSize(R.dimen.like_popup_window_height)

        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val textView = inflater.inflate(R.layout.popup_window_collect_list_tips, null) as TextView
        val text = if (AccountHelper.getInstance().isAccountValid)
            R.string.collect_bubble_hint_old
        else
            R.string.collect_bubble_hint_new
        textView.text = String.format(context.getString(text))
        val popupWindow = PopupWindow(textView, WindowManager.LayoutParams.WRAP_CONTENT, height, true)

        // Measures the content before showing: the WRAP_CONTENT width becomes an UNSPECIFIED spec,
        // and the fixed dimension height becomes an EXACTLY spec.
        getPopupMeasureSpec(context, popupWindow)

        popupWindow.setBackgroundDrawable(ResUtil.getDrawable(context, R.color.color_transparent))
        val location = IntArray(2)
        anchorView.getLocationOnScreen(location).also {
            // Puts the bubble's bottom on the anchor's top edge, e.g. anchor top 800 px with popup
            // height 120 px gives y = 680.
            val y = location[1] - context.resources.getDimensionPixelSize(R.dimen.like_popup_window_height)
            val x = context.resources.getDimensionPixelSize(R.dimen.recommended_mentor_title_padding)
            popupWindow.showAtLocation(anchorView, Gravity.TOP or Gravity.START, x, y)
        }

    }

    fun updatePopupWindowView(recyclerView: RecyclerView?) {
        // The same key is written in showPopupWindowView, so the scan stops once the bubble has
        // been shown.
        val hasShowedCollectPopupWindow = SharedPreferencesHelper.getBoolean("has_showed_collect_popup_window", false)
        if (hasShowedCollectPopupWindow) {
            return
        }
        findPosition(recyclerView)
    }

    private fun findPosition(recyclerView: RecyclerView?) {
        if (recyclerView != null && recyclerView.layoutManager is LinearLayoutManager) {
            val layoutManager = recyclerView.layoutManager
            val lm = layoutManager as LinearLayoutManager
            val first = lm.findFirstVisibleItemPosition()
            val last = lm.findLastVisibleItemPosition()
            // Only rows currently on screen are checked, so if the collect entry is scrolled out
            // of view, nothing is shown until a later call.
            for (pos in first..last) {
                val holder = recyclerView.findViewHolderForAdapterPosition(pos)
                when (holder) {
                    is PersonalCenterItemViewHolder -> {
                        val type = holder.itemType
                        // item type 5 is the collect entry
                        if (type != null && type == 5) {
                            showPopupWindowView(holder.textViewItemName)
                            // Stops at the first matching row so only one bubble is requested per
                            // scan.
                            return
                        }
                    }
                }
            }
        }
    }

    private fun getPopupMeasureSpec(context: Context, popupWindow: PopupWindow?) {
        if (popupWindow != null) {
            popupWindow.setBackgroundDrawable(ResUtil.getDrawable(context, R.color.color_transparent))
        }
        if (popupWindow != null && popupWindow.contentView != null) {
            val contentView = popupWindow.contentView
            val popupWidthSpec = this.makeDropDownMeasureSpec(popupWindow.width)
            val popupHeightSpec = this.makeDropDownMeasureSpec(popupWindow.height)
            contentView?.measure(popupWidthSpec, popupHeightSpec)
        }
    }

    private fun makeDropDownMeasureSpec(measureSpec: Int): Int {
        // -2 is WRAP_CONTENT, which lets the view choose its own size; any other value is treated
        // as an exact pixel size.
        val mode: Int = if (measureSpec == -2) {
            View.MeasureSpec.UNSPECIFIED
        } else {
            View.MeasureSpec.EXACTLY
        }
        return View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(measureSpec), mode)
    }

    private fun showPopupWindowView(textView: View?) {
        if (textView != null) {
            // The show is posted so it runs after the current pending work, once the anchor can
            // report its screen position; the flag is written only after show returns.
            textView.post {
                CollectPopupWindowHelper.show(textView)
                SharedPreferencesHelper.putBoolean("has_showed_collect_popup_window", true)
            }
        }
    }
}
