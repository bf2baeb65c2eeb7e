/*
 * Event payload that carries only a nullable meet id and nothing else.
 */
package com.veltadex.mentor.feature.meet.model.event

class MeetCountDownFinishedEvent (val meetId: String?)
