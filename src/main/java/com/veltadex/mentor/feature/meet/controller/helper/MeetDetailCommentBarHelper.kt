/*
 * Shows a student's scoring area on the meet detail page. The constructor looks up the views once.
 * updateViews then decides from the meet status which of two included layouts is visible and
 * attaches click handlers that open the scoring fragments. clearView nulls the stored views, so
 * any later updateViews call changes nothing.
 */
package com.veltadex.mentor.feature.meet.controller.helper

import android.view.View
import android.widget.TextView
import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.feature.meet.view.fragment.ScoreAnonymityFragment
import com.veltadex.mentor.feature.meet.view.fragment.ScoreAutonymFragment
import com.veltadex.mentor.mentormeetv1.model.Meet
import com.veltadex.mentor.mentorv1.model.Mentor

class MeetDetailCommentBarHelper(rootView: View?) {

    /**
     * All of these are null when rootView is null or lacks the id, and every later access uses ?.,
     * so missing views are skipped.
     */
    private var include_score_no_name: View? = rootView?.findViewById(R.id.include_score_no_name)
    private var include_score: View? = rootView?.findViewById(R.id.include_score)
    private var text_view_capacity_score: TextView? = rootView?.findViewById(R.id.text_view_capacity_score)
    private var text_view_attitude_score: TextView? = rootView?.findViewById(R.id.text_view_attitude_score)
    private var constraint_layout_to_score: View? = rootView?.findViewById(R.id.constraint_layout_to_score)

    public fun updateViews(meet: Meet?, mentor: Mentor?) {
        // Requires isMentor to be exactly false; a mentor meet, an unknown role or a null meet
        // hides both layouts.
        if (meet != null && meet.isMentor == false)
            when (meet.status) {
                "no_score" -> {
                    include_score_no_name?.visibility = View.VISIBLE
                    include_score?.visibility = View.GONE
                    // The click does nothing when mentor was null at the time updateViews ran,
                    // because the listener captures that value.
                    include_score_no_name?.setOnClickListener(object : GKOnClickListener() {
                        override fun onClick(viewId: Int, view: View) {
                            if (mentor != null)
                                ScoreAnonymityFragment.newInstance(meet, mentor).show()
                        }
                    })
                }
                "no_comment" -> {
                    include_score_no_name?.visibility = View.GONE
                    include_score?.visibility = View.VISIBLE
                    // Scores are shown in thousandths, so a skill of 4500 displays as "4分" and a
                    // null skill as "--分".
                    text_view_capacity_score?.text = "${transScore(meet.comment?.skill)}分"
                    text_view_attitude_score?.text = "${transScore(meet.comment?.attitude)}分"
                    constraint_layout_to_score?.setOnClickListener(object : GKOnClickListener() {
                        override fun onClick(viewId: Int, view: View) {
                            // Passes this helper's simple class name along with the captured meet.
                            ScoreAutonymFragment.newInstance(this@MeetDetailCommentBarHelper.javaClass.simpleName, meet).show()
                        }
                    })
                }
                else -> {
                    include_score_no_name?.visibility = View.GONE
                    include_score?.visibility = View.GONE
                }
            }
        else {
            include_score_no_name?.visibility = View.GONE
            include_score?.visibility = View.GONE
        }
    }

    fun clearView() {
        include_score_no_name = null
        include_score = null
        text_view_attitude_score = null
        text_view_capacity_score = null
        constraint_layout_to_score = null
    }

    companion object {
        /**
         * Integer division truncates: 4500 gives "4", 999 gives "0", and -1500 gives "-1"; null
         * gives "--".
         */
        fun transScore(source: Int?): String = when {
            source == null -> "--"
            source == 0 -> "0"
            else -> (source / 1000).toString()
        }
    }
}
