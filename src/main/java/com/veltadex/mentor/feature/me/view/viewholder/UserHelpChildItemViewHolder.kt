/*
 * Binds one question row of the help page. It shows the title, shows or removes the divider below
 * it, and opens UseHelpChildFragment with the title and content when tapped.
 */
package com.veltadex.mentor.feature.me.view.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.view.viewholder.GKViewHolder
import com.veltadex.mentor.feature.me.view.fragment.UseHelpChildFragment

/**
 * 用户帮助页
 * 用于展示某一类问题的具体内容
 */
class UserHelpChildItemViewHolder(itemView: View) : GKViewHolder(itemView) {

    private val textViewChildTitle =
        itemView.findViewById<TextView>(R.id.left_text)

    private val imageViewSplitLine =
        itemView.findViewById<ImageView>(R.id.image_view_split_line)

    fun updateView(title: String?, content: String?, showSplitLine: Boolean) {
        // GONE rather than INVISIBLE also frees the divider's space.
        if (showSplitLine) {
            imageViewSplitLine?.visibility = View.VISIBLE
        } else {
            imageViewSplitLine?.visibility = View.GONE
        }
        textViewChildTitle?.text = title
        // The listener is replaced on every bind, so a recycled row opens the content it currently
        // shows.
        itemView.setOnClickListener(object : GKOnClickListener() {
            override fun onClick(viewId: Int, view: View) {
                UseHelpChildFragment.newInstance(title, content).show()
            }
        })
    }
}
