/*
 * Carries an optional list of Job entries that defaults to null.
 */
package com.veltadex.mentor.feature.me.model.event

import com.veltadex.mentor.mentorv1.model.Job

data class JobEditedEvent(val jobList: List<Job>? = null)
