/*
 * Pairs a nullable meet id with a non-null expiry text string.
 */
package com.veltadex.mentor.feature.meet.model.event

class MeetCountDownTickEvent (val meetId: String?, val expiryIn: String)
