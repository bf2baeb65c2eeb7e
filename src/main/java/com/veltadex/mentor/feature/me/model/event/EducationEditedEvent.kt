/*
 * Carries a list of Education entries; the list itself may be null.
 */
package com.veltadex.mentor.feature.me.model.event

import com.veltadex.mentor.mentorv1.model.Education

data class EducationEditedEvent(val educationList: List<Education>?)
