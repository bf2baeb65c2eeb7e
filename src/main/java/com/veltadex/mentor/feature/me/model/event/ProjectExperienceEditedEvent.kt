/*
 * Wraps a nullable list of project experiences; as a data class, instances compare by value.
 */
package com.veltadex.mentor.feature.me.model.event

import com.veltadex.mentor.mentorv1.model.ProjectExperiences

data class ProjectExperienceEditedEvent(
        val projectExperienceList: List<ProjectExperiences>?
)
