/*
 * Holds a row's offer TextView and sets it to the preformatted offer text, which may be null.
 */
package com.veltadex.mentor.feature.mentor.view.viewholder

import android.view.View
import android.widget.TextView
import com.veltadex.mentor.R
import com.veltadex.mentor.common.view.viewholder.GKViewHolder

/**
 * 企业专场 item ViewHolder
 */
class EnterpriseMeetViewHolder constructor(itemView: View) : GKViewHolder(itemView) {

    private val offerTextView: TextView = findViewById(R.id.tv_offer)

    fun updateView(formattedOffer: String?) {
        offerTextView.text = formattedOffer
    }
}
