/*
 * Drives a row with two meet-type options, voice and offline, each managed by its own
 * MeetTypeHelper built once in init. When a helper reports a selection change, its listener posts
 * a MeetTypeChangedEvent on GKEventBus. The event carries the constructor's eventFilter and either
 * the helper's MeetType or null when deselected. updateView then pushes a MeetTypeInfo into each
 * helper, and the two helpers are configured differently there.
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
 * 按 语音、线下 晒选约聊
 */
class VoiceAndOfflineMeetViewHolder(itemView: View, eventFilter: Int) : GKViewHolder(itemView) {

    /**
     * Bound to the ll_voice_type layout, which is cast to LinearLayout. A layout of any other type
     * would fail that cast during construction.
     */
    private val voiceMeetTypeHelper: MeetTypeHelper
    private val offlineMeetTypeHelper: MeetTypeHelper

    private val eventFilter: Int = eventFilter

    init {
        // 语音约聊
        voiceMeetTypeHelper = MeetTypeHelper(
                itemView.findViewById<View>(R.id.ll_voice_type) as LinearLayout,
                object : MeetTypeHelper.OnSelectStateChangeListener {
                    // A true argument maps to MeetType.VOICE and false maps to null, so a
                    // deselection posts an event with no meet type.
                    override fun onSelect(selectable: Boolean) {
                        val meetType: MeetType? =
                            if (selectable) {
                                MeetType.VOICE
                            } else {
                                null
                            }
                        GKEventBus.post(MeetTypeChangedEvent(eventFilter, meetType))
                    }
                })

        // 线下约聊
        offlineMeetTypeHelper = MeetTypeHelper(
                itemView.findViewById<View>(R.id.ll_offline_type) as LinearLayout,
                object : MeetTypeHelper.OnSelectStateChangeListener {
                    // The same mapping as the voice listener, but a selection yields
                    // MeetType.OFFLINE.
                    override fun onSelect(selectable: Boolean) {
                        val meetType: MeetType? =
                            if (selectable) {
                                MeetType.OFFLINE
                            } else {
                                null
                            }
                        GKEventBus.post(MeetTypeChangedEvent(eventFilter, meetType))
                    }
                })
    }

    /**
     * Call after construction on each bind. The two calls are independent, and each refreshes only
     * its own helper.
     */
    fun updateView(voiceMeetTypeInfo: MeetTypeInfo, offlineMeetTypeInfo: MeetTypeInfo) {
        voiceMeetTypeHelper.updateView(voiceMeetTypeInfo)
        // Only the offline helper receives the extra true argument. The voice helper uses the
        // single-argument form.
        offlineMeetTypeHelper.updateView(offlineMeetTypeInfo, true)
    }
}
