/*
 * Shows a focusable list popup anchored to a view, opening below it or, when there is no room,
 * above it. Each show builds a fresh BaseListPopupAdapter over the options and measures the
 * content to learn its size. It then derives the x and y offsets and the matching animation before
 * calling showAsDropDown. A row click goes back through itemClickCallBack, which closes the popup
 * and posts a ListPopupOptionChoseEvent tagged with pageId.
 */
package com.veltadex.mentor.common.view.customview

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import androidx.core.widget.PopupWindowCompat
import androidx.recyclerview.widget.RecyclerView
import com.veltadex.mentor.R
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.common.view.adapter.BaseListPopupAdapter
import com.veltadex.mentor.common.view.util.DensityUtil
import com.veltadex.mentor.common.view.util.ResUtil
import com.veltadex.mentor.feature.homepage.model.event.ListPopupOptionChoseEvent
import com.veltadex.mentor.feature.homepage.view.util.ViewUtils
import com.veltadex.mentor.feature.sensorsanalytics.controller.helper.SaAppViewScreenHelper

/**
 * 通用的ListPopupWindow
 *
 * @param pageId [Int?] 页面ID, 选项被点击时，发出[GKEventBus]事件时用于订阅者判断事件来源, default = `null`
 * @param context [Context] 需支持LayoutInflater, 如Activity、Service
 * @param isMenu [Boolean] 是否展示为popupMenu样式, default = `false`
 *
 */
open class BaseListPopupWindow(
        val pageId: Int?,
        context: Context,
        private val isMenu: Boolean = false): PopupWindow(
        WindowManager.LayoutParams.WRAP_CONTENT,
        WindowManager.LayoutParams.WRAP_CONTENT
) {
    init {
        this.isFocusable = true
        // The context has to supply a LayoutInflater; otherwise contentView is null.
        contentView = (context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE
        ) as? LayoutInflater)?.inflate(R.layout.popup_window_list, null)
    }

    /**
     * This is open so subclasses can replace the click handling. Subscribers compare pageId to
     * tell which page's popup the event came from.
     */
    open fun itemClickCallBack(title: String) {
        dismiss()
        GKEventBus.post(ListPopupOptionChoseEvent(pageId, title))
    }

    /**
     * 弹出选项列表
     *
     * @param targetView [View?] 选项按钮View
     * @param option [String] 列表内的选项
     * @param saAppViewScreenHelper  [SaAppViewScreenHelper?] 神策流程需要, default = `null`
     * @param saElementContent   [String?] 神策流程需要, default = `null`
     */
    fun show(
            targetView: View?,
            option: String,
            saAppViewScreenHelper: SaAppViewScreenHelper? = null,
            saElementContent: String? = null
    ) {
        show(targetView, null, arrayOf(option), saAppViewScreenHelper, saElementContent)
    }

    /**
     * 弹出选项列表
     *
     * @param targetView [View?] 选项按钮View
     * @param optionChose [String?] 当前选中的选项
     * @param options [Array] 列表内的选项
     * @param saAppViewScreenHelper  [SaAppViewScreenHelper?] 神策流程需要, default = `null`
     * @param saElementContent   [String?] 神策流程需要, default = `null`
     */
    fun show(
            targetView: View?,
            optionChose: String? = null,
            options: Array<String>,
            saAppViewScreenHelper: SaAppViewScreenHelper? = null,
            saElementContent: String? = null
    ) {
        // A null anchor makes the call do nothing.
        if (targetView != null) {
            contentView.findViewById<RecyclerView>(R.id.recycler_view)?.apply {
              adapter=BaseListPopupAdapter (optionChose, options, isMenu, this@BaseListPopupWindow::itemClickCallBack, saAppViewScreenHelper, saElementContent)
            }
            // Measuring here fills measuredWidth and measuredHeight, which the offsets below need
            // before the popup is shown.
            contentView?.measure (
                    ViewUtils.makeDropDownMeasureSpec (width), ViewUtils.makeDropDownMeasureSpec (height)
            )

            // 选项背景透明
            setBackgroundDrawable (ResUtil.getDrawable (
                    contentView.context, R.color.color_transparent
            ))

            // Setting x to the target width minus the popup width puts the popup's right edge on
            // the target's right edge: a target of 40 and a popup of 120 give x = -80.
            val xOffset = contentView.measuredWidth
            val yOffset = getYOffset(contentView.context, targetView, contentView.measuredHeight)

            // Zero means the popup drops below the target with a DensityUtil.dip2px(4f) gap
            // downward. A negative offset opens it above, with the gap moved upward and the
            // reversed animation.
            val finalY = if (yOffset == 0) {
                animationStyle = R.style.popup_window_animation
                yOffset + DensityUtil.dip2px (4f)
            } else {
                animationStyle = R.style.popup_window_animation_reverse
                yOffset - DensityUtil.dip2px (4f)
            }
            PopupWindowCompat.showAsDropDown (
                    this,
                    targetView,
                    targetView.width - xOffset,
                    finalY,
                    Gravity.START
            )
        }
    }

    private fun getYOffset(context: Context, targetView: View, measuredHeight: Int): Int {
        val targetViewLocation = IntArray (2)
        targetView.getLocationOnScreen (targetViewLocation)
        val targetViewHeight = targetView.measuredHeight
        // The popup opens above when, placed under the target, it would pass the screen bottom.
        // Example: screen 1920, target top 1700, target height 100 and popup 300 give 2100 > 1920,
        // so the offset is -400. That lifts the popup by the target height plus its own height, so
        // its bottom meets the target's top.
        val shouldOpenAbove = targetViewLocation[1] + targetViewHeight + measuredHeight > context.resources.displayMetrics.heightPixels
        return if (shouldOpenAbove) {
            -(targetViewHeight + measuredHeight)
        } else {
            0
        }
    }
}
