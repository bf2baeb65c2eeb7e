/*
 * Binds one education entry inside the detail list: school, degree and a date range, plus an edit
 * icon and a long-press delete menu. Both actions carry editItemIndex and the tag "education", so
 * the receiver knows which entry in which section to act on.
 */
package com.veltadex.mentor.feature.me.view.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.common.view.viewholder.GKViewHolder
import com.veltadex.mentor.feature.me.model.event.EditItemEvent
import com.veltadex.mentor.feature.me.view.PopupWindowHelper
import com.veltadex.mentor.mentorv1.model.Education

class DetailEducationItemViewHolder(itemView: View) : GKViewHolder(itemView) {

    private val imageViewEdit: ImageView? = itemView.findViewById(R.id.image_view_edit)

    private val textViewCompany: TextView? = itemView.findViewById(R.id.text_view_company)

    private val textViewWork: TextView? = itemView.findViewById(R.id.text_view_work)

    private val textViewDate: TextView? = itemView.findViewById(R.id.text_view_date)

    private val viewSpliteLine: ImageView? = itemView.findViewById(R.id.image_view_split_line)

    fun updateView(education: Education?, showSplitLine: Boolean, editItemIndex: Int) {
        // Hidden with GONE, so the row takes no space for the line.
        if (showSplitLine) {
            viewSpliteLine?.visibility = View.VISIBLE
        } else {
            viewSpliteLine?.visibility = View.GONE
        }

        textViewCompany?.text = education?.school
        textViewWork?.text = education?.degree
        // Example: start 2015 and end 2019 give "2015 - 2019".
        textViewDate?.text = String.format("%s - %s", education?.dateStart, education?.dateEnd)

        // Set on every bind, replacing the previous listener, so a recycled row reports its
        // current index.
        imageViewEdit?.setOnClickListener(object : GKOnClickListener() {
            override fun onClick(viewId: Int, view: View?) {
                GKEventBus.post(EditItemEvent(editItemIndex, "education"))
            }
        })

        // Returning true consumes the long press so no normal click follows.
        itemView.setOnLongClickListener {
            PopupWindowHelper.showDeleteMenu(itemView, education?.id, editItemIndex, "education")
            true
        }
    }
}
