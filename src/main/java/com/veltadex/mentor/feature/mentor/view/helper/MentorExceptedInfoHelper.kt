/*
 * Shows or hides a placeholder panel in place of a mentor profile when the profile is forbidden or
 * empty, unless MentorUtils reports host vision. Each child view is looked up from an optional
 * root, so the view updates do nothing when the root or a view is missing. updateView decides
 * visibility and, when the panel is shown, fills in the icon and message. clearView drops the
 * child view references, after which later updates change no views.
 */
package com.veltadex.mentor.feature.mentor.view.helper

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.feature.mentor.controller.helper.MentorUtils
import com.veltadex.mentor.mentorv1.model.Mentor

class MentorExceptedInfoHelper(rootView: View?, back: () -> Unit) {

    private val rootView: View? = rootView
    private var include_mentor_info_excepted: View? = rootView?.findViewById(R.id.include_mentor_info_excepted)
    private var text_view_back: View? = rootView?.findViewById(R.id.text_view_back)
    private var iv_mentor_info_excepted: ImageView? = rootView?.findViewById(R.id.iv_mentor_info_excepted)
    private var tv_mentor_info_excepted: TextView? = rootView?.findViewById(R.id.tv_mentor_info_excepted)

    /**
     * The back listener is set once at construction, and back is invoked on every tap.
     */
    init {
        text_view_back?.setOnClickListener(object : GKOnClickListener() {
            override fun onClick(viewId: Int, view: View) {
                back.invoke()
            }
        })
    }

    /**
     * Returns whether the panel was made visible so the caller can react. For example, a forbidden
     * profile viewed without host vision returns true.
     */
    fun updateView(mentor: Mentor?): Boolean {
        val isForbidden = MentorUtils.isForbidden(mentor)
        val isProfileEmpty = MentorUtils.isProfileEmpty(mentor)
        val shouldShow = !MentorUtils.isHostVision(mentor) && (isForbidden || isProfileEmpty)
        if (shouldShow) {
            include_mentor_info_excepted?.visibility = View.VISIBLE
            updateContentViews(isForbidden, MentorUtils.isMentor(mentor))
        } else {
            include_mentor_info_excepted?.visibility = View.GONE
        }
        return shouldShow
    }

    private fun updateContentViews(isForbidden: Boolean, isMentor: Boolean) {
        val drawable = getExceptedDrawable(isForbidden)
        val text = getExceptedString(isForbidden, isMentor)
        // When resources are unavailable, these null checks leave the previous icon or text in
        // place.
        if (drawable != null) {
            iv_mentor_info_excepted?.setImageDrawable(drawable)
        }
        if (text != null) {
            tv_mentor_info_excepted?.text = text
        }
    }

    private fun getExceptedDrawable(isForbidden: Boolean): Drawable? {
        return rootView?.resources?.let {
            ResourcesCompat.getDrawable(
                    it,
                    if (isForbidden) R.drawable.icon_mentor_forbidden else R.drawable.icon_empty_mentor_info,
                    null)
        }
    }

    /**
     * The empty case uses one message for mentors and students alike; isMentor only picks the
     * forbidden text.
     */
    private fun getExceptedString(isForbidden: Boolean, isMentor: Boolean): String? {
        return rootView?.resources?.getString(when {
            isForbidden -> when {
                isMentor -> R.string.mentor_info_excepted_forbidden
                else -> R.string.student_info_excepted_forbidden
            }
            else -> R.string.mentor_info_excepted_empty
        })
    }

    /**
     * rootView is kept, so updateView still computes and returns shouldShow after this call.
     */
    fun clearView() {
        text_view_back = null
        include_mentor_info_excepted = null
        iv_mentor_info_excepted = null
        tv_mentor_info_excepted = null
    }
}
