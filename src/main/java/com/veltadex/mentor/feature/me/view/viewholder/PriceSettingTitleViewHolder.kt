/*
 * Row holder for a single title: updateView puts the given string, null included, into tv_title.
 */
package com.veltadex.mentor.feature.me.view.viewholder

import android.view.View
import android.widget.TextView
import com.veltadex.mentor.R
import com.veltadex.mentor.common.view.viewholder.GKViewHolder

class PriceSettingTitleViewHolder(itemView: View) : GKViewHolder(itemView) {

    private val titleTextView = findViewById<TextView>(R.id.tv_title)

    fun updateView(title: String?) {
        titleTextView.text = title
    }

}
