/*
 * Event holding an optional saMentorPageFrom, a nullable mentor id and a star flag.
 */
package com.veltadex.mentor.feature.mentor.view.event

class StarMentorEvent(val saMentorPageFrom: String? = null, val mentorId: String?, val star: Boolean)
