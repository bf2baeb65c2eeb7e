/*
 * Binds one row of a mentor's background list from one of three models: education, job or project.
 * Each updateView overload takes its model's title field and role field and hands the role and
 * both dates to setDescribeView, which fills one formatted string resource. Only the project
 * overload shows the content text and the other two hide it, so one layout serves all three row
 * kinds.
 */
package com.veltadex.mentor.feature.mentor.view.viewholder

import android.view.View
import android.widget.TextView
import com.veltadex.mentor.R
import com.veltadex.mentor.common.view.viewholder.GKViewHolder
import com.veltadex.mentor.mentorv1.model.Education
import com.veltadex.mentor.mentorv1.model.Job
import com.veltadex.mentor.mentorv1.model.ProjectExperiences

class ExperienceViewHolder(itemView: View): GKViewHolder(itemView) {

    private val titleView: TextView = findViewById(R.id.tv_title)
    private val describeView: TextView = findViewById(R.id.tv_describe)
    private val contentView: TextView = findViewById(R.id.tv_content)

    fun updateView (education: Education?) {
        // The content view is hidden before the null check, so a reused holder never carries
        // project content into an education row.
        contentView.visibility = View.GONE
        education?.let {
            titleView.text = it.school
            setDescribeView(
                it.degree,
                it.dateStart,
                it.dateEnd
            )
        }
    }

    fun updateView (job: Job?) {
        contentView.visibility = View.GONE
        job?.let {
            titleView.text = it.company
            setDescribeView(
                it.occupation,
                it.dateStart,
                it.dateEnd
            )
        }
    }

    fun updateView (projectExperiences: ProjectExperiences?) {
        contentView.visibility = View.VISIBLE
        projectExperiences?.let {
            titleView.text = it.name
            setDescribeView(
                it.position,
                it.dateStart,
                it.dateEnd
            )
            contentView.text = it.content
        }
    }

    private fun setDescribeView (position: String?, dateStart: String?, dateEnd: String?) {
        val context = itemView.context
        // Role, start date and end date fill the experience_describe format in that order, so the
        // resource's placeholders must follow the same order.
        val n = context.getString(R.string.experience_describe, position, dateStart, dateEnd)
        val describe = n
        describeView.text = describe
    }

}
