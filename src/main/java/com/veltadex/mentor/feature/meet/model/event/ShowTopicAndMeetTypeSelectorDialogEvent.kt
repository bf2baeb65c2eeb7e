/*
 * Data class that bundles what the selector dialog needs: an event filter, the mentor, a nullable
 * duration list, a nullable appointment limit and a nullable analytics screen helper.
 */
package com.veltadex.mentor.feature.meet.model.event

import com.veltadex.mentor.feature.sensorsanalytics.controller.helper.SaAppViewScreenHelper
import com.veltadex.mentor.mentorboardv1.model.MeetDurationSettings
import com.veltadex.mentor.mentorv1.model.Mentor

data class ShowTopicAndMeetTypeSelectorDialogEvent (

        val eventFilter: Int,
        val mentor: Mentor,
        val meetDurationList: List<MeetDurationSettings>?,
        val appointmentLimit: Int?,
        val fragmentSaAppViewScreenHelper: SaAppViewScreenHelper?

)
