/*
 * Binds the question-type meet option and turns its selection changes into bus events.
 * MeetTypeHelper owns the option's layout and calls back onSelect. Each callback posts a
 * MeetTypeChangedEvent tagged with this holder's eventFilter.
 */
package com.veltadex.mentor.feature.mentor.view.viewholder

import android.view.View
import android.widget.LinearLayout
import com.veltadex.mentor.R
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.common.view.viewholder.GKViewHolder
import com.veltadex.mentor.feature.mentor.util.MeetType
import com.veltadex.mentor.feature.mentor.util.MeetTypeInfo
import com.veltadex.mentor.feature.mentor.view.event.MeetTypeChangedEvent
import com.veltadex.mentor.feature.mentor.view.helper.MeetTypeHelper

/**
 * 问一问
 *
 * 同时实现 Meet 咨询类型 [MeetTypeInfo] 选择的通知和监听
 */
class QuestionMeetViewHolder(
    itemView: View,
    private val eventFilter: Int
) : GKViewHolder(itemView), MeetTypeHelper.OnSelectStateChangeListener {

    private val meetTypeHelper = MeetTypeHelper(
            itemView.findViewById<View>(R.id.ll_question_type) as LinearLayout,
            this
    )

    override fun onSelect(selectable: Boolean) {
        // Selected maps to MeetType.QUESTION, and deselected maps to null so listeners can clear
        // the question choice.
        val postMeetType = if (selectable) {
            MeetType.QUESTION
        } else {
            // 通知取消问一问选中状态
            null
        }
        GKEventBus.post(MeetTypeChangedEvent(
                eventFilter,
                postMeetType
        ))
    }

    /**
     * Only forwards to the helper, which redraws the option from the given info.
     */
    fun updateView(meetTypeInfo: MeetTypeInfo) {
        meetTypeHelper.updateView(meetTypeInfo)
    }

}
