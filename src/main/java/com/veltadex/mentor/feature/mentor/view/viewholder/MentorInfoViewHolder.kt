/*
 * Fills the mentor profile header with a title, a city-and-location line and three figures for
 * score, meetings and acceptance rate. updateView sets the text fields and passes the mentor to
 * updatePointsView. That method formats each figure from a string resource and parses the result
 * as HTML, so markup in those resources renders as styled text.
 */
package com.veltadex.mentor.feature.mentor.view.viewholder

import android.view.View
import android.widget.TextView
import androidx.core.text.HtmlCompat
import com.veltadex.mentor.R
import com.veltadex.mentor.common.view.viewholder.GKViewHolder
import com.veltadex.mentor.mentorv1.model.Mentor
import com.veltadex.mentor.mentorv1.model.PrestigeTags
import java.util.Locale

class MentorInfoViewHolder(itemView: View) : GKViewHolder(itemView) {

    private val titleView: TextView = findViewById(R.id.tv_mentor_title)
    private val locationView: TextView = findViewById(R.id.tv_mentor_location)
    private val points1View: TextView = findViewById(R.id.tv_point_1)
    private val points2View: TextView = findViewById(R.id.tv_point_2)
    private val points3View: TextView = findViewById(R.id.tv_point_3)

    fun updateView(mentor: Mentor?) {
        mentor?.let {
            titleView.text = it.title
            // A missing city or location becomes an empty string, so the city_location format
            // still gets two arguments.
            val city = it.city ?: ""
            val location = it.location ?: ""
            val n = itemView.context.getString(R.string.city_location)
            locationView.text = String.format(n, city, location)
            updatePointsView(it)
        }
    }

    private fun updatePrestigeView(mentorPrestige: Int?, tags: List<PrestigeTags>) {

    }

    private fun updatePointsView(mentor: Mentor) {
        val context = itemView.context

        // rankScore is divided by 1000 for display, so a score of 4500 reaches the mentor_score
        // format as 4.5.
        val score = (mentor.rankScore ?: 0)
        val scoreString = if (score > 0) {
            String
                .format(
                    Locale.getDefault(),
                    context
                        .getString(R.string.mentor_score),
                    score / 1000f
                )
        } else {
            // A missing, zero or negative score uses a separate resource instead of a formatted
            // number.
            context.getString(R.string.mentor_zero_score)
        }
        points1View.text = HtmlCompat.fromHtml(scoreString, HtmlCompat.FROM_HTML_MODE_LEGACY)

        // A missing meet count is shown as 0.
        val meetsCount = mentor.meetsCount ?: 0
        val meetsCountString = String
            .format(
                Locale.getDefault(),
                context.getString(R.string.meets_count),
                meetsCount
            )
        points2View.text = HtmlCompat.fromHtml(meetsCountString, HtmlCompat.FROM_HTML_MODE_LEGACY)

        // A missing acceptance rate falls back to a fixed string.
        val acceptRate = mentor.acceptRateZh ?: "高"
        val acceptRateString = String
            .format(
                Locale.getDefault(),
                context.getString(R.string.accept_rate),
                acceptRate
            )
        points3View.text = HtmlCompat.fromHtml(acceptRateString, HtmlCompat.FROM_HTML_MODE_LEGACY)
    }

}
