/*
 * Binds the bottom bar for a student waiting on a mentor, with a cancel-order button and a
 * remind-mentor button. updateView first sets the remind button's text, colour and click behaviour
 * from meet.isCanRemind. It then tags the cancel button for analytics and sends its taps to the
 * listener's studentCancelMeet. Both actions go through the optional MeetOperateListener, so with
 * a null listener the taps do nothing.
 */
package com.veltadex.mentor.feature.meet.view.viewholder.meetdetailbottombar

import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.view.viewholder.GKViewHolder
import com.veltadex.mentor.feature.meet.controller.helper.MeetDetailBottomBarHelper
import com.veltadex.mentor.feature.sensorsanalytics.controller.helper.SaAppViewScreenHelper
import com.veltadex.mentor.feature.sensorsanalytics.controller.util.AppClickUtils
import com.veltadex.mentor.mentormeetv1.model.Meet
import java.util.HashMap

/**
 * 学生催促行家接单，或取消订单
 */
class StudentNotifyMentorViewHolder(
    view: View,
    private val listener: MeetDetailBottomBarHelper.MeetOperateListener?,
    private val saAppViewScreenHelper: SaAppViewScreenHelper?
) : GKViewHolder(view) {

    /**
     * Both views are nullable and every use goes through ?., so a layout lacking either view is
     * skipped without error.
     */
    private val text_view_student_cancel_meet: TextView? = findViewById(R.id.text_view_student_cancel_meet)
    private val text_view_student_notify_mentor: TextView? = findViewById(R.id.text_view_student_notify_mentor)

    fun updateView(meet: Meet) {
        updateNotifyMentorTextView(meet.isCanRemind, saAppViewScreenHelper)
        // Each analytics binding gets its own one-entry map, and its element_content value is the
        // visible button label.
        AppClickUtils.bindSaAppViewScreenHelper(
            text_view_student_cancel_meet,
            saAppViewScreenHelper,
            HashMap<String, Any>(1).apply { put("element_content", "取消订单") }
        )
        text_view_student_cancel_meet?.setOnClickListener(object : GKOnClickListener() {
            override fun onClick(viewId: Int, view: View) {
                listener?.studentCancelMeet()
            }
        })
    }

    /**
     * isCanRemind 为 true 时可以催促行家，否则展示已催促
     */
    private fun updateNotifyMentorTextView(isCanRemind: Boolean?, saAppViewScreenHelper: SaAppViewScreenHelper?) {
        // Only an explicit true enables reminding, and both false and null fall to the greyed-out
        // "already reminded" branch.
        if (isCanRemind == true) {
            text_view_student_notify_mentor?.text = "催催行家"
            text_view_student_notify_mentor?.setBackgroundColor(Color.parseColor("#f85f48"))
            AppClickUtils.bindSaAppViewScreenHelper(
                text_view_student_notify_mentor,
                saAppViewScreenHelper,
                HashMap<String, Any>(1).apply { put("element_content", "催催行家") }
            )
            text_view_student_notify_mentor?.setOnClickListener(object : GKOnClickListener() {
                override fun onClick(viewId: Int, view: View) {
                    listener?.studentNotifyMentor()
                }
            })
        } else {
            text_view_student_notify_mentor?.text = "已催促"
            text_view_student_notify_mentor?.setBackgroundColor(Color.parseColor("#c4c4c4"))
            // Clearing the listener matters when updateView runs again after reminding, because
            // otherwise the button would keep the click handler set by an earlier enabled state.
            text_view_student_notify_mentor?.setOnClickListener(null)
        }
    }

}
