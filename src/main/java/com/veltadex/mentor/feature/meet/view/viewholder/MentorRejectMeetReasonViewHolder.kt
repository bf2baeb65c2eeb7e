/*
 * Binds one rejection-reason row with a title and a radio button. A tap on the row posts a
 * RejectReasonCheckedEvent with the page id and the row's position, and the row itself never sets
 * its radio button. The checked state shown comes only from the isChecked passed on the next bind.
 */
package com.veltadex.mentor.feature.meet.view.viewholder

import android.view.View
import android.widget.RadioButton
import android.widget.TextView

import com.veltadex.mentor.R
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.common.view.viewholder.GKViewHolder
import com.veltadex.mentor.feature.meet.model.event.RejectReasonCheckedEvent

class MentorRejectMeetReasonViewHolder(view: View?, private val pageId: Int) : GKViewHolder(view) {

    private var text_view_title: TextView?
    private var radio_button: RadioButton?

    init {
        text_view_title = findViewById(R.id.text_view_title) as TextView?
        radio_button = findViewById(R.id.radio_button) as RadioButton?
    }

    /**
     * isChecked has a default but position does not, so callers that skip isChecked must pass
     * position by name.
     */
    fun updateView(title: String, isChecked: Boolean = false, position: Int) {
        val viewHolder = this

        text_view_title?.text = title
        radio_button?.isChecked = isChecked

        itemView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                GKEventBus.post(RejectReasonCheckedEvent(viewHolder.pageId, position))
            }
        })
    }

}
