/*
 * Binds the header row that names a category on the help page; updateView writes the title into
 * the view, leaving it blank when the title is null.
 */
package com.veltadex.mentor.feature.me.view.viewholder

import android.view.View
import android.widget.TextView
import com.veltadex.mentor.R
import com.veltadex.mentor.common.view.viewholder.GKViewHolder

/**
 * 用户帮助页
 * 用于展示某一类问题的标题
 */
class UserHelpTypeTitleViewHolder(itemView: View) : GKViewHolder(itemView) {

    private val textViewTitle =
        itemView.findViewById<TextView>(R.id.title_text)

    fun updateView(title: String?) {
        textViewTitle?.text = title
    }
}
