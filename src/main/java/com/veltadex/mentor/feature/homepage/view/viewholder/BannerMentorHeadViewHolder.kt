/*
 * Header row that shows the current sort choice. A tap opens a filter popup anchored to that
 * label, passing in the page id, the shown name, the shared filter list and the analytics helper.
 */
package com.veltadex.mentor.feature.homepage.view.viewholder

import android.view.View
import android.widget.TextView

import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.view.viewholder.GKViewHolder
import com.veltadex.mentor.feature.homepage.view.popupwindow.MentorFilterListPopupWindow
import com.veltadex.mentor.feature.sensorsanalytics.controller.helper.SaAppViewScreenHelper

class BannerMentorHeadViewHolder(itemView: View,
                                 private val pageId: Int,
                                 private val saAppViewScreenHelper: SaAppViewScreenHelper
) : GKViewHolder(itemView) {

    private var text_view_filter: TextView? = itemView.findViewById(R.id.text_view_filter)

    fun updateView(filterName: String?) {
        // A null name falls back to the default label. That same label is passed to the popup as
        // the current choice, so the popup and the header agree.
        val tempFilterName = filterName ?: "综合排序"
        text_view_filter?.let {
            it.text = tempFilterName
        }
        // The listener is set on each bind, so it always captures the name from the latest call.
        text_view_filter?.setOnClickListener(object : GKOnClickListener() {
            override fun onClick(viewId: Int, view: View?) {
                MentorFilterListPopupWindow(pageId, itemView.context)
                        .show(text_view_filter, tempFilterName,
                                MentorFilterListPopupWindow.filterArrays, saAppViewScreenHelper, "排序")
            }
        })
    }

}
