/*
 * Binds the relaunch button shown to a student. A tap checks the mentor and either shows a
 * forbidden toast or posts an event asking for the topic and meet type selector dialog. The click
 * listener captures the arguments of updateView, so a tap acts on the values from the most recent
 * call.
 */
package com.veltadex.mentor.feature.meet.view.viewholder.meetdetailbottombar

import android.view.View
import android.widget.TextView
import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.common.view.helper.ToastHelper
import com.veltadex.mentor.common.view.viewholder.GKViewHolder
import com.veltadex.mentor.feature.meet.model.event.ShowTopicAndMeetTypeSelectorDialogEvent
import com.veltadex.mentor.feature.mentor.controller.helper.MentorUtils
import com.veltadex.mentor.feature.sensorsanalytics.controller.helper.SaAppViewScreenHelper
import com.veltadex.mentor.feature.sensorsanalytics.controller.util.AppClickUtils
import com.veltadex.mentor.mentorboardv1.model.MeetDurationSettings
import com.veltadex.mentor.mentorv1.model.Mentor
import java.util.HashMap

class StudentRelaunchViewHolder(
    view: View,
    private val saAppViewScreenHelper: SaAppViewScreenHelper?,
    private val pageID: Int
) : GKViewHolder(view) {

    private val text_view_student_relaunch: TextView? = findViewById(R.id.text_view_student_relaunch)

    fun updateView(mentor: Mentor?, meetDurationList: List<MeetDurationSettings>?, appointmentLimit: Int?) {
        AppClickUtils.bindSaAppViewScreenHelper(
            text_view_student_relaunch,
            saAppViewScreenHelper,
            HashMap<String, Any>(1).apply { put("element_content", "重新发起") }
        )
        text_view_student_relaunch?.setOnClickListener(object : GKOnClickListener() {
            override fun onClick(viewId: Int, view: View) {
                handleRelaunch(mentor, meetDurationList, appointmentLimit, saAppViewScreenHelper)
            }
        })
    }

    /**
     * Called from the click listener, which passes its captured values in, including the
     * constructor's analytics helper as fragmentSaAppViewScreenHelper.
     */
    private fun handleRelaunch(
        mentor: Mentor?,
        meetDurationList: List<MeetDurationSettings>?,
        appointmentLimit: Int?,
        fragmentSaAppViewScreenHelper: SaAppViewScreenHelper?
    ) {
        // Chooses the forbidden message by role: the mentor text when MentorUtils.isMentor(mentor)
        // is true, otherwise the student text. It runs only in the forbidden branch, after the
        // null check.
        fun getForbiddenStringRes(): String {
            return if (MentorUtils.isMentor(mentor)) {
                itemView.resources.getString(R.string.mentor_info_excepted_forbidden)
            } else {
                itemView.resources.getString(R.string.student_info_excepted_forbidden)
            }
        }
        // A null mentor turns the tap into a no-op, with no toast and no event.
        if (mentor == null) {
            return
        }
        if (MentorUtils.isForbidden(mentor)) {
            ToastHelper.showShortToast(getForbiddenStringRes())
        } else {
            // The event carries the duration list and appointment limit exactly as given, nulls
            // included, and whatever receives it on GKEventBus is what shows the dialog.
            GKEventBus.post(
                ShowTopicAndMeetTypeSelectorDialogEvent(
                    pageID, mentor, meetDurationList, appointmentLimit, fragmentSaAppViewScreenHelper
                )
            )
        }
    }

}
