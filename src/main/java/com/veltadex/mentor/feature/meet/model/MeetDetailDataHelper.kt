/*
 * Holds the state for a meet detail screen: the meet, its mentor, limits, duration settings and a
 * list of messages from DataListDataHelper. The SerializedName keys let Gson read and write these
 * fields, lastMeetStatus included. updateMeetStatus compares the meet's current status with the
 * last one seen and posts a MeetStatusChangedEvent on the bus when it changes.
 */
package com.veltadex.mentor.feature.meet.model

import com.google.gson.annotations.SerializedName
import com.veltadex.mentor.common.model.helper.DataListDataHelper
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.feature.meet.model.event.MeetStatusChangedEvent
import com.veltadex.mentor.mentorboardv1.model.MeetDurationSettings
import com.veltadex.mentor.mentormeetv1.model.Meet
import com.veltadex.mentor.mentormeetv1.model.Message
import com.veltadex.mentor.mentorv1.model.Mentor

class MeetDetailDataHelper(
        @SerializedName("meet")
        var meet: Meet? = null,
        @SerializedName("mentor")
        var mentor: Mentor? = null,
        @SerializedName("appointment_limit")
        var appointmentLimit: Int? = null,
        @SerializedName("meet_duration_settings")
        var meetDurationSettingsList: List<MeetDurationSettings>? = null,
        @SerializedName("last_meet_status")
        private var lastMeetStatus: String? = null,
        @SerializedName("have_shown_notifications_disabled_dialog")
        var haveShownNotificationsDisabledDialog: Boolean = false
) : DataListDataHelper<Message>() {
    /**
     * Example: last status A and current status B posts one event with the meet id. A first call,
     * an empty status or an unchanged status posts nothing.
     */
    fun updateMeetStatus() {
        val curStatus = meet?.status
        if (!lastMeetStatus.isNullOrEmpty() &&
                !curStatus.isNullOrEmpty() &&
                curStatus != lastMeetStatus) {
            // No event is posted if the meet or its id is null, but the status is still recorded
            // below.
            meet?.id?.let { GKEventBus.post(MeetStatusChangedEvent(it)) }
        }
        // This runs on every call, so a null status clears the baseline and the next non-empty
        // status only seeds it without posting.
        lastMeetStatus = curStatus
    }
}
