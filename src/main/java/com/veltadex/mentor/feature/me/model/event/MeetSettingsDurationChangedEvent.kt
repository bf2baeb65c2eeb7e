/*
 * Carries an event filter plus a nullable meet type, topic id and string duration.
 */
package com.veltadex.mentor.feature.me.model.event

data class MeetSettingsDurationChangedEvent(val eventFilter: Int, val meetType: Int?, val topicId:Int?, val meetDuration: String?)
