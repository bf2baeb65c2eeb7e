/*
 * Event payload that holds a single non-null meet id string.
 */
package com.veltadex.mentor.feature.meet.model.event

class MeetStatusChangedEvent (val meetId: String)
