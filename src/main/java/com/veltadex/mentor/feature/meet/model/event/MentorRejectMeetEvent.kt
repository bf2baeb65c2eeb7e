/*
 * Carries a non-null meet id together with the rejection reason text.
 */
package com.veltadex.mentor.feature.meet.model.event

class MentorRejectMeetEvent (val meetId: String, val reason: String)
