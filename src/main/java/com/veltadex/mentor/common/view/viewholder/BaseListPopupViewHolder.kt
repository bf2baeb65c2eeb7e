/*
 * Binds one row of a list popup: its title, an icon, a divider line, analytics data and a click
 * listener that reports the row's title to the caller. The row's mode is fixed when the holder is
 * built. In menu mode the icon is always hidden. Otherwise the row whose title equals the chosen
 * title is drawn bold with its icon shown.
 */
package com.veltadex.mentor.common.view.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.feature.sensorsanalytics.controller.helper.SaAppViewScreenHelper
import com.veltadex.mentor.feature.sensorsanalytics.controller.util.AppClickUtils

class BaseListPopupViewHolder(
        view: View,
        private val isMenu: Boolean,
        private val saAppViewScreenHelper: SaAppViewScreenHelper?,
        private val saElementContent: String?
) : GKViewHolder(view) {

    private val text_view_title = findViewById<TextView>(R.id.text_view_title)
    private val image_view_icon = findViewById<ImageView>(R.id.image_view_icon)
    private val view_split_line = findViewById<View>(R.id.view_split_line)

    /**
     * This runs on every bind of a reused holder. In the non-menu branch, both cases set the
     * typeface and the icon visibility, so a recycled row does not keep the bold style from an
     * earlier chosen row. The menu branch only hides the icon.
     */
    fun updateView(title: String,
                   choseTitle: String?,
                   isLast: Boolean,
                   itemClickCallBack: (choseTitle: String) -> Unit) {
        text_view_title?.text = title
        if (isMenu) {
            image_view_icon?.visibility = android.view.View.GONE
        } else {
            // For example, with choseTitle "Latest", only the "Latest" row is bold with a VISIBLE
            // icon. Every other row is NORMAL with an INVISIBLE icon, which still takes layout
            // space, unlike GONE.
            when {
                choseTitle == title -> {
                    text_view_title?.typeface = android.graphics.Typeface.defaultFromStyle(android.graphics.Typeface.BOLD)
                    image_view_icon?.visibility = android.view.View.VISIBLE
                }
                else -> {
                    text_view_title?.typeface = android.graphics.Typeface.defaultFromStyle(android.graphics.Typeface.NORMAL)
                    image_view_icon?.visibility = android.view.View.INVISIBLE
                }
            }
        }

        // The last row removes its divider entirely.
        view_split_line?.visibility = if (isLast) android.view.View.GONE else android.view.View.VISIBLE

        // 埋点
        AppClickUtils.bindSaAppViewScreenHelper(itemView, saAppViewScreenHelper, hashMapOf<String, Any?>(
                "element_content" to saElementContent,
                "category_content" to title
        ))

        // The listener is replaced on each bind, so a click always reports the title from the
        // latest updateView call.
        itemView.setOnClickListener(object : GKOnClickListener() {
            override fun onClick(viewId: Int, view: View?) {
                itemClickCallBack.invoke(title)
            }
        })
    }

}
