/*
 * Value-equal event pairing an integer eventFilter with an optional meet type.
 */
package com.veltadex.mentor.feature.mentor.view.event

import com.veltadex.mentor.feature.mentor.util.MeetType

data class MeetTypeChangedEvent(val eventFilter: Int, val meetType: MeetType?)
