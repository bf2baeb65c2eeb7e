/*
 * Event pairing a mentor id with a boolean star flag.
 */
package com.veltadex.mentor.feature.mentor.view.event

class MentorStarStatusChangedEvent(val mentorId: String, val star: Boolean)
