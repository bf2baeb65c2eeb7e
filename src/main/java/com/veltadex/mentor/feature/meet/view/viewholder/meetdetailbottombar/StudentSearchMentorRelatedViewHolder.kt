/*
 * Binds a button that opens a list of mentors recommended in relation to the current one. A tap,
 * tagged for analytics, shows RecommendMentorListFragment with the mentor's uid and the given
 * reason string, but only when the uid is known.
 */
package com.veltadex.mentor.feature.meet.view.viewholder.meetdetailbottombar

import android.view.View
import android.widget.TextView
import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.view.viewholder.GKViewHolder
import com.veltadex.mentor.feature.meet.view.fragment.RecommendMentorListFragment
import com.veltadex.mentor.feature.sensorsanalytics.controller.helper.SaAppViewScreenHelper
import com.veltadex.mentor.feature.sensorsanalytics.controller.util.AppClickUtils
import com.veltadex.mentor.mentorv1.model.Mentor
import java.util.HashMap

/**
 * 展示：查看相关行家
 */
class StudentSearchMentorRelatedViewHolder(
    view: View,
    private val saAppViewScreenHelper: SaAppViewScreenHelper?
) : GKViewHolder(view) {

    private val text_view_student_search: TextView? = findViewById(R.id.text_view_student_search)

    fun updateView(mentor: Mentor?, recommendMentorRelativeReason: String?) {
        AppClickUtils.bindSaAppViewScreenHelper(
            text_view_student_search,
            saAppViewScreenHelper,
            HashMap<String, Any>(1).apply { put("element_content", "查看相关行家") }
        )
        text_view_student_search?.setOnClickListener(object : GKOnClickListener() {
            override fun onClick(viewId: Int, view: View) {
                // If the mentor or its uid is null, let yields null and the safe call skips show,
                // so nothing opens. The reason may be null and is passed on as is.
                mentor?.uid?.let {
                    RecommendMentorListFragment.newInstance(it, recommendMentorRelativeReason)
                }?.show()
            }
        })
    }

}
