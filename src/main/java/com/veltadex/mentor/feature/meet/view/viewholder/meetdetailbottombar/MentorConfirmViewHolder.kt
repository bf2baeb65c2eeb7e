/*
 * Binds the bottom bar in which a mentor accepts or rejects a meet. updateView tags both buttons
 * for analytics, then sets their click handlers and shows the time left. Reject opens a reason
 * dialog for the meet id, while accept is passed to the nullable listener. Both the listener and
 * the analytics helper may be null, and each call that uses them then does nothing.
 */
package com.veltadex.mentor.feature.meet.view.viewholder.meetdetailbottombar

import android.view.View
import android.widget.TextView

import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.view.viewholder.GKViewHolder
import com.veltadex.mentor.feature.meet.controller.helper.MeetDetailBottomBarHelper
import com.veltadex.mentor.feature.meet.controller.util.MeetTimeUtils
import com.veltadex.mentor.feature.meet.view.dialogfragment.MentorRejectMeetReasonDialogFragment
import com.veltadex.mentor.feature.sensorsanalytics.controller.helper.SaAppViewScreenHelper
import com.veltadex.mentor.feature.sensorsanalytics.controller.util.AppClickUtils
import com.veltadex.mentor.mentormeetv1.model.Meet

class MentorConfirmViewHolder(
        view: View,
        private val listener: MeetDetailBottomBarHelper.MeetOperateListener?,
        private val saAppViewScreenHelper: SaAppViewScreenHelper?
) : GKViewHolder(view) {

    private val text_view_mentor_reject: TextView? = view.findViewById(R.id.text_view_mentor_reject)
    private val constraint_layout_mentor_accept: View? = view.findViewById(R.id.constraint_layout_mentor_accept)
    private val text_view_left_mentor_accept_time: TextView? = view.findViewById(R.id.text_view_left_mentor_accept_time)

    fun updateView(meet: Meet) {
        AppClickUtils.bindSaAppViewScreenHelper(
                text_view_mentor_reject,
                saAppViewScreenHelper,
                hashMapOf<String, Any>("element_content" to "拒绝订单")
        )
        text_view_mentor_reject?.setOnClickListener(object : GKOnClickListener() {
            override fun onClick(viewId: Int, view: View?) {
                // A null or empty meet id makes reject do nothing, because the dialog needs an id.
                meet.id.takeIf {
                    !it.isNullOrEmpty()
                }?.let {
                    MentorRejectMeetReasonDialogFragment.newInstance(it).show()
                }
            }
        })
        AppClickUtils.bindSaAppViewScreenHelper(
                constraint_layout_mentor_accept,
                saAppViewScreenHelper,
                hashMapOf<String, Any>("element_content" to "接受订单")
        )
        constraint_layout_mentor_accept?.setOnClickListener(object : GKOnClickListener() {
            override fun onClick(viewId: Int, view: View?) {
                listener?.mentorAcceptMeet()
            }
        })
        // expiryIn goes through transLeftTime and then the detail formatter. The text is set once
        // per updateView, so it refreshes only when the holder is bound again.
        text_view_left_mentor_accept_time?.text = "剩余时间 ${MeetTimeUtils
                .formatTimeForMeetDetail(MeetTimeUtils.transLeftTime(meet.expiryIn))}"
    }
}
