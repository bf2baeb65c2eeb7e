/*
 * Shows a safety notice for offline meets in "consulting" status until the user taps it once for
 * that meet id. `update` stores the meet id, then reads a saved draft keyed by that id. A draft
 * that exists means the notice was already dismissed. The tap hides the notice and saves the
 * draft, so `update` must have run first to set `meetId` and create `draftHelper`.
 */
package com.veltadex.mentor.feature.meet.controller.helper

import android.view.View
import android.widget.TextView

import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.helper.SPDraftHelper
import com.veltadex.mentor.feature.meet.model.MeetCallTipsBeforeDraft
import com.veltadex.mentor.mentormeetv1.model.Meet

class MeetDetailSecurityTipsHelper(rootView: View?) {

    private var include_security_tips: View? = null
    private var view_click_region: View? = null
    private var tv_security_tips: TextView? = null

    private var draftHelper: SPDraftHelper<MeetCallTipsBeforeDraft>? = null
    private var draft: MeetCallTipsBeforeDraft? = null

    private var meetId: String? = null

    init {
        include_security_tips = rootView?.findViewById(R.id.include_security_tips)
        view_click_region = rootView?.findViewById(R.id.view_click_region)
        tv_security_tips = rootView?.findViewById(R.id.tv_security_tips)
    }

    /**
     * `meetId` is set first because both reading and saving the draft key on it; a null meet hides
     * the notice.
     */
    fun update(meet: Meet?) {
        meetId = meet?.id
        if (meet?.meetType == "offline" && meet.status == "consulting") {
            if (!readIsTipsShowed()) {
                updateViews(meet)

                include_security_tips?.visibility = View.VISIBLE
            } else {
                include_security_tips?.visibility = View.GONE
            }
        } else {
            include_security_tips?.visibility = View.GONE
        }
    }

    private fun readIsTipsShowed(): Boolean {
        initDraft()

        // A non-null draft read back means the notice was dismissed before for this id.
        return draft != null
    }

    private fun initDraft() {
        val targetId = meetId
        // With a null or empty id nothing is read, and `draft` keeps whatever value it had.
        if (!targetId.isNullOrEmpty()) {
            // 创建 SP 工具
            draftHelper = SPDraftHelper("meet_detail_security_tips_draft")

            // 读取 SP
            draft = draftHelper?.readSPModel(MeetCallTipsBeforeDraft(targetId))
        }
    }

    private fun updateViews(meet: Meet) {
        tv_security_tips?.apply {
            text = if (meet.isMentor == true) {
                this.resources?.getString(R.string.meet_detail_security_for_mentor)
            } else {
                this.resources?.getString(R.string.meet_detail_security_for_student)
            }
        }
        // The tap listener is attached only when the notice is actually shown.
        view_click_region?.setOnClickListener(gkOnClickListener)
    }

    private val gkOnClickListener: GKOnClickListener = object : GKOnClickListener() {
        override fun onClick(viewId: Int, view: View?) {
            include_security_tips?.visibility = View.GONE
            saveTipsShowed()
        }
    }

    private fun saveTipsShowed() {
        val targetId = meetId
        // `draftHelper` only exists if `initDraft` ran with an id; otherwise the save call is
        // skipped through the safe call.
        if (!targetId.isNullOrEmpty()) {
            draft = MeetCallTipsBeforeDraft(targetId)
            draftHelper?.saveSPModel(draft)
        }
    }

    fun clearView() {
        view_click_region = null
        include_security_tips = null
        tv_security_tips = null
    }

    /**
     * After this, the next `update` creates the helper again and rereads the draft.
     */
    fun clearData() {
        draftHelper = null
        draft = null
    }
}
