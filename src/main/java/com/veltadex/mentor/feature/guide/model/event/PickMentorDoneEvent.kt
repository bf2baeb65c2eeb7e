/*
 * Marker event that carries no data, for when picking mentors is done.
 */
package com.veltadex.mentor.feature.guide.model.event

class PickMentorDoneEvent
