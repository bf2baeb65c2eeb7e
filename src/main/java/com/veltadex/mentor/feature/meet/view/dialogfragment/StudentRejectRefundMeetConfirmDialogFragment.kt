/*
 * Shows the student's reject-refund panel from its own layout, with all behaviour inherited from
 * the dialog base. newInstance gives it an empty arguments bundle after passing that bundle to
 * setDialogStyle with 0.
 */
package com.veltadex.mentor.feature.meet.view.dialogfragment

import android.os.Bundle

import com.veltadex.mentor.R
import com.veltadex.mentor.common.view.dialogfragment.ZHRxDialogFragment

/**
 * StudentRejectRefundMeetConfirmDialogFragment: 学员拒绝退款的面板
 */
class StudentRejectRefundMeetConfirmDialogFragment : ZHRxDialogFragment() {

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_student_reject_refund_meet_confirm
    }

    companion object {

        @JvmStatic
        fun newInstance(): StudentRejectRefundMeetConfirmDialogFragment {
            val fragment = StudentRejectRefundMeetConfirmDialogFragment()
            val bundle = Bundle()
            fragment.setDialogStyle(bundle, 0)
            fragment.arguments = bundle
            return fragment
        }
    }

}
