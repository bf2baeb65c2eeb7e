/*
 * Shows the student's confirm-completion panel from its own layout and tags the inherited positive
 * button for analytics during view setup. initView runs postSensors before the inherited setup.
 * postSensors binds that button with scene "咨询详情页" and element content "学员确认完成". newInstance gives
 * the fragment an empty arguments bundle after passing it to setDialogStyle with 0.
 */
package com.veltadex.mentor.feature.meet.view.dialogfragment

import android.os.Bundle
import android.view.View

import com.veltadex.mentor.R
import com.veltadex.mentor.common.view.dialogfragment.ZHRxDialogFragment
import com.veltadex.mentor.feature.sensorsanalytics.controller.util.AppClickUtils

/**
 * StudentRefundMeetCompleteDialogFragment: 学员确认完成的确认面板
 */
class StudentRefundMeetCompleteDialogFragment : ZHRxDialogFragment() {

    override fun initView(savedInstanceState: Bundle?) {
        postSensors()
        super.initView(savedInstanceState)
    }

    /**
     * apply sets viewScene on the inherited helper object itself, not on a copy, so the helper
     * keeps that scene after this call.
     */
    private fun postSensors() {
        AppClickUtils.bindSaAppViewScreenHelper(
                findViewById<View>(positiveButtonId),
                SA_APP_VIEW_SCREEN_HELPER.apply {
                    viewScene = "咨询详情页"
                },
                hashMapOf<String, Any>().apply {
                    put("element_content", "学员确认完成")
                }
        )
    }

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_student_refund_meet_complete_confirm
    }

    companion object {

        @JvmStatic
        fun newInstance(): StudentRefundMeetCompleteDialogFragment {
            val fragment = StudentRefundMeetCompleteDialogFragment()
            val bundle = Bundle()
            fragment.setDialogStyle(bundle, 0)
            fragment.arguments = bundle
            return fragment
        }
    }

}
