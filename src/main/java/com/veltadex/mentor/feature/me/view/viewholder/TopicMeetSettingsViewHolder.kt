/*
 * Adds a meeting-duration spinner to the meet settings row handled by BaseMeetSettingsViewHolder.
 * updateView labels the spinner by meet type, delegates the shared binding to the base class,
 * fills the spinner with display texts and preselects the stored duration. A choice by the user
 * then posts a duration change event carrying eventFilter, meetType and mTopicId from the base
 * class.
 */
package com.veltadex.mentor.feature.me.view.viewholder

import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.TextView
import com.veltadex.mentor.R
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.feature.me.model.MeetSettings
import com.veltadex.mentor.feature.me.model.event.MeetSettingsDurationChangedEvent
import com.veltadex.mentor.feature.mentor.util.MeetType
import java.lang.ref.WeakReference

/**
 * 约见时长设置的ViewHolder
 */
class TopicMeetSettingsViewHolder(
    itemView: View,
    eventFilter: Int
) : BaseMeetSettingsViewHolder(itemView, eventFilter), AdapterView.OnItemSelectedListener {

    private val meetDurationSelectorTitle: TextView = clEditor.findViewById(R.id.tv_duration_selector_title)
    private val meetDurationSelector: Spinner = clEditor.findViewById(R.id.spinner_duration_selector)
    /**
     * Holds the raw duration values behind the display texts in the spinner; if the list has been
     * collected, selections post nothing.
     */
    private var durationListWeakReference: WeakReference<List<String>>? = null

    fun updateView(
        meetSettings: MeetSettings,
        alert: Boolean,
        durationList: ArrayList<String>,
        durationInfoList: ArrayList<String>
    ) {
        this.durationListWeakReference = WeakReference(durationList)
        // Voice meetings are labeled as a per-call duration, all other types as a meeting
        // duration.
        meetDurationSelectorTitle.text = if (MeetType.VOICE.ordinal == meetSettings.meetType) {
            "选择单次通话时长"
        } else {
            "选择约见时长"
        }
        super.updateView(meetSettings, alert)

        // Stays 0 when the stored duration is not in the list; with duplicates the last match
        // wins.
        var position = 0
        durationList.forEachIndexed { index, s ->
            if (meetSettings.meetDuration == s) {
                position = index
            }
        }

        val adapter = ArrayAdapter<String>(itemView.context, R.layout.item_spinner_meet_duration, durationInfoList)
        adapter.setDropDownViewResource(R.layout.item_spinner_meet_duration_dropdown)
        meetDurationSelector.adapter = adapter
        // The listener is cleared while the selection is set, without animation, so binding a row
        // does not post a change event.
        meetDurationSelector.onItemSelectedListener = null
        meetDurationSelector.setSelection(position, false)
        meetDurationSelector.onItemSelectedListener = this
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The spinner position, taken from durationInfoList, indexes durationList, so both lists
        // must keep their entries in the same order.
        durationListWeakReference?.get()?.let {
            GKEventBus.post(MeetSettingsDurationChangedEvent(
                eventFilter = eventFilter,
                meetType = meetType,
                topicId = mTopicId,
                meetDuration = it[position]
            ))
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {

    }
}
