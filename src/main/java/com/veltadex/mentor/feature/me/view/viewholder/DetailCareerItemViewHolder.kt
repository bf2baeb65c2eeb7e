/*
 * Binds one career entry (company, occupation and date range) in a list, with an optional
 * separator line. Tapping the edit icon posts an EditItemEvent with the row index and "career"; a
 * long press on the row opens PopupWindowHelper's delete menu with the job id, index and the same
 * type. The index comes from the caller, and both listeners are set again on each bind so they use
 * the current job and index.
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
import com.veltadex.mentor.mentorv1.model.Job

class DetailCareerItemViewHolder(
    itemView: View
) : GKViewHolder(itemView) {

    private val imageViewEdit: ImageView? = itemView.findViewById(R.id.image_view_edit)
    private val textViewCompany: TextView? = itemView.findViewById(R.id.text_view_company)
    private val textViewWork: TextView? = itemView.findViewById(R.id.text_view_work)
    private val textViewDate: TextView? = itemView.findViewById(R.id.text_view_date)
    private val viewSpliteLine: ImageView? = itemView.findViewById(R.id.image_view_split_line)

    fun updateView(job: Job?, showSplitLine: Boolean, index: Int) {
        if (showSplitLine) {
            viewSpliteLine?.visibility = View.VISIBLE
        } else {
            viewSpliteLine?.visibility = View.GONE
        }
        textViewCompany?.text = job?.company
        textViewWork?.text = job?.occupation
        // Start and end dates are joined as "start - end", e.g. "2019 - 2021".
        textViewDate?.text = String.format("%s - %s", job?.dateStart, job?.dateEnd)
        imageViewEdit?.setOnClickListener(object : GKOnClickListener() {
            override fun onClick(viewId: Int, view: View?) {
                GKEventBus.post(EditItemEvent(index, "career"))
            }
        })
        itemView.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View?): Boolean {
                PopupWindowHelper.showDeleteMenu(
                    itemView, job?.id, index, "career"
                )
                // Returning true consumes the long press so it is not handled further.
                return true
            }
        })
    }
}
