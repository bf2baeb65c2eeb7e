/*
 * Offers a single ignore option for one mentor. A click closes the popup and posts a
 * ListPopupOptionChoseEvent with the page id, the chosen title and the mentor id.
 */
package com.veltadex.mentor.feature.homepage.view.popupwindow

import android.content.Context

import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.common.view.customview.BaseListPopupWindow
import com.veltadex.mentor.feature.homepage.model.event.ListPopupOptionChoseEvent

class MentorIgnorePopupWindow(pageId: Int?, private val mentorId: String?, context: Context) : BaseListPopupWindow(pageId, context, true){
    companion object {
        const val MENU_MENTOR_IGNORE = "不感兴趣"
    }
    /**
     * Dismisses before posting.
     */
    override fun itemClickCallBack(title: String) {
        dismiss()
        GKEventBus.post(ListPopupOptionChoseEvent(pageId, title, mentorId))
    }
}
