/*
 * Controls the review-status banner on a mentor profile. updateView takes a status, a review mark
 * and a draft flag, decides whether the banner shows, and sets its text and icon from the stored
 * status. Forbidden accounts never see the banner. Passed mentors see it once while a preference
 * flag is set, and the flag is then cleared; after that it shows only for a draft, stored as
 * draft. For passed or draft states the icon closes the banner. In other states, a click on the
 * icon or the banner opens the rejected-reason dialog.
 */
package com.veltadex.mentor.feature.mentor.view.helper

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.model.helper.SharedPreferencesHelper
import com.veltadex.mentor.feature.common.model.helper.AccountHelper
import com.veltadex.mentor.feature.mentor.view.fragment.MentorInfoRejectedReasonFragment

/**
 * Views are looked up once, from rootView; a null rootView leaves every view null, so all view
 * writes are skipped.
 */
class MentorReviewStatusHelper(rootView: View?) {

    private var includeMentorReviewStatus: View? = null
    private var textViewDescription: TextView? = null
    private var imageViewAction: ImageView? = null
    /**
     * Read by isPassed and the description. It can differ from the argument once
     * updateDraftViewWithPassStatus rewrites it to draft.
     */
    private var reviewStatus: String? = null

    init {
        includeMentorReviewStatus = rootView?.findViewById(R.id.include_mentor_review_status)
        textViewDescription = rootView?.findViewById(R.id.text_view_description)
        imageViewAction = rootView?.findViewById(R.id.image_view_action)
    }

    fun updateView(reviewStatus: String?, reviewMark: String?, isDraft: Boolean) {

        this.reviewStatus = reviewStatus

        val accountDetail = AccountHelper.getInstance().accountDetail
        // This check runs first. For a forbidden account the status is stored, but no listeners
        // are attached and the preference flag is left unchanged.
        if (accountDetail.status == "forbidden") {

            updateVisible(View.GONE)

            return
        }

        // 仅用于标示导师审核状态，显示提示图标，状态之外的情况一律隐藏
        val shouldDisplayHelper = SharedPreferencesHelper.getBoolean("show_mentor_review_status_helper")

        when (reviewStatus) {
            "passed" -> {

                // Trace: a mentor with the flag true sees the passed banner with a close icon
                // once. On the next call the flag reads false, so the banner appears only when
                // isDraft is true, and then as a draft.
                if (AccountHelper.getInstance().isMentor) {
                    if (!shouldDisplayHelper) {
                        updateDraftViewWithPassStatus(isDraft)
                    } else {
                        updateView()
                        // 显示一次后后续都不再显示
                        SharedPreferencesHelper.putBoolean("show_mentor_review_status_helper", false)
                    }
                } else {
                    // Because updateVisible(GONE) runs last, a non-mentor's banner ends hidden
                    // even in the draft case.
                    updateDraftViewWithPassStatus(isDraft)
                    updateVisible(View.GONE)
                }
            }
            "rejected",
            "draft" -> {
                updateView()
            }
            else -> updateVisible(View.GONE)
        }

        // Listeners are attached again on each call so that they capture the latest reviewMark.
        // isPassed reads the field at click time.
        setOnclickListener(object : GKOnClickListener() {

            override fun onClick(viewId: Int, view: View?) {

                if (isPassed()) {
                    updateVisible(View.GONE)
                } else {
                    MentorInfoRejectedReasonFragment.newInstance(reviewMark).show()
                }
            }
        })

        includeMentorReviewStatus?.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {
                if (!isPassed()) {
                    MentorInfoRejectedReasonFragment.newInstance(reviewMark).show()
                }
            }

        })
    }

    private fun updateDraftViewWithPassStatus(isDraft: Boolean) {
        if (isDraft) {
            // Rewriting the stored status makes the text, the icon and the click handling all
            // treat this as a draft.
            this.reviewStatus = "draft"
            updateView()
        } else {
            updateVisible(View.GONE)
        }
    }

    private fun updateView() {
        updateVisible(View.VISIBLE)
        updateTextViewDescription()
        updateImageViewActionIcon()
    }

    private fun updateVisible(visibility: Int) {
        includeMentorReviewStatus?.visibility = visibility
    }

    private fun updateTextViewDescription() {
        textViewDescription?.text = getReviewStatusString()
    }

    private fun updateImageViewActionIcon() {
        if (isPassed()) {
            imageViewAction?.setImageResource(R.drawable.icon_close_gray)
        } else {
            imageViewAction?.setImageResource(R.drawable.icon_arrow_white)
        }
    }

    private fun isPassed(): Boolean {
        // Draft counts as passed here, so it gets the close icon and no rejected-reason dialog.
        return reviewStatus == "passed" || reviewStatus == "draft"
    }

    private fun setOnclickListener(listener: GKOnClickListener) {
        imageViewAction?.setOnClickListener(listener)
    }

    private fun getReviewStatusString(): String {

        // A null status gives an empty description.
        val reviewStatus = reviewStatus ?: return ""

        return when (reviewStatus) {
            "passed" -> "资料审核已通过"
            "pending" -> ""
            "rejected" -> "资料审核未通过，查看原因"
            "draft" -> "您上次资料修改后未提交审核"
            else -> ""
        }

    }

    /**
     * Only the status is cleared; the banner keeps its current visibility and text.
     */
    fun clearData() {
        this.reviewStatus = null
    }

    fun clearView() {
        includeMentorReviewStatus = null
        textViewDescription = null
        imageViewAction = null
    }
}
