/*
 * Shows a small popup menu anchored to a view, with cancel and delete buttons, and turns a
 * confirmed delete into a DeleteItemEvent posted on GKEventBus. showDeleteMenu inflates the menu
 * layout and picks its height, then showMenu builds the PopupWindow, wires the buttons and
 * positions it. Delete first dismisses the popup, then opens a confirmation dialog titled by
 * getTitle. Only a true answer posts the event, carrying the caller's id, index and type
 * unchanged.
 */
package com.veltadex.mentor.feature.me.view

import android.content.Context
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.TextView

import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.model.action.IgnoreThrowableAction1
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.common.view.util.ResUtil
import com.veltadex.mentor.feature.me.model.event.DeleteItemEvent
import com.veltadex.mentor.feature.me.view.dialogfragment.BaseSecondConfirmDialog

import rx.functions.Action1

object PopupWindowHelper {

    /**
     * Only holds the accepted itemType strings, which getTitle matches on. Any other string still
     * reaches the event but gets an empty dialog title.
     */
    interface ItemType {
        companion object {
            const val TOPIC = "topic"
            const val PROJECT = "project"
            const val CAREER = "career"
            const val EDUCATION = "education"
        }
    }

    fun showDeleteMenu(view: View, itemId: Int?, itemIndex: Int?, itemType: String?) {
        val context = view.context
        // Twice the context_menu_height dimension. showMenu uses this both as the window height
        // and to decide whether to flip the popup above the anchor.
        val popupWindowHeight = context.resources.getDimensionPixelSize(R.dimen.context_menu_height) * 2

        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        val contentView = layoutInflater.inflate(R.layout.popup_window_context_menu, null)
        showMenu(view, contentView, popupWindowHeight, itemId, itemIndex, itemType)
    }

    private fun showMenu(view: View, contentView: View, popupWindowHeight: Int, itemId: Int?, itemIndex: Int?, itemType: String?) {
        val context = view.context
        val popupWindowWidth = context.resources.getDimensionPixelSize(R.dimen.context_menu_width)
        val popupWindow = PopupWindow(contentView, popupWindowWidth, popupWindowHeight, true)
        popupWindow.setBackgroundDrawable(ResUtil.getDrawable(context, R.color.color_transparent))

        contentView.findViewById<TextView>(R.id.tv_btn_cancel).setOnClickListener(object : GKOnClickListener() {
            override fun onClick(viewId: Int, view: View?) {
                popupWindow.dismiss()
            }
        })

        contentView.findViewById<TextView>(R.id.tv_btn_delete).setOnClickListener(object: GKOnClickListener() {
            override fun onClick(viewId: Int, view: View?) {
                popupWindow.dismiss()
                BaseSecondConfirmDialog.newInstance(getTitle(itemType))
                        .showObservable()
                        .subscribe(Action1<Boolean> { if(it == true) {
                            GKEventBus.post(DeleteItemEvent(itemId, itemIndex, itemType))
                        }}, IgnoreThrowableAction1())
            }
        })

        val outMetrics = DisplayMetrics()
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        windowManager.defaultDisplay.getMetrics(outMetrics)
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        val showAsDropDownWidthOffset = (outMetrics.widthPixels - popupWindowWidth) / 2
        // Show above the anchor when the popup would run past the bottom of the screen
        val showAsDropDownHeightOffset =
                if ((location[1] + popupWindowHeight + view.measuredHeight / 2) > outMetrics.heightPixels) {
                    -(view.measuredHeight / 2 + popupWindowHeight)
                }
                else {
                    -view.measuredHeight / 2
                }
        // showAsDropDown places the popup at the anchor's bottom plus the y offset, so by default
        // the popup starts at the anchor's middle. Example: anchor top 1800, height 100, popup 200
        // and screen 1920 give 1800+200+50 = 2050 > 1920. The offset is then -250, so the popup
        // spans 1650 to 1850 and ends at the anchor's middle. The x offset is measured from the
        // anchor's left edge.
        popupWindow.showAsDropDown(view, showAsDropDownWidthOffset, showAsDropDownHeightOffset)
    }

    private fun getTitle(itemType: String?): String =
            when(itemType) {
                ItemType.TOPIC -> "确认删除话题？"
                ItemType.PROJECT -> "确认删除项目经历？"
                ItemType.CAREER -> "确认删除职业经历？"
                ItemType.EDUCATION -> "确认删除教育经历？"
                else -> ""
            }
}
