/*
 * Shows the mentor's reject-refund panel from its own layout, with all behaviour inherited from
 * the dialog base. newInstance gives it an empty arguments bundle after passing that bundle to
 * setDialogStyle with 0.
 */
package com.veltadex.mentor.feature.meet.view.dialogfragment

import android.os.Bundle

import com.veltadex.mentor.R
import com.veltadex.mentor.common.view.dialogfragment.ZHRxDialogFragment

/**
 * MentorRejectRefundMeetConfirmDialogFragment: 行家拒绝退款的面板
 */
class MentorRejectRefundMeetConfirmDialogFragment : ZHRxDialogFragment() {

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_mentor_reject_refund_meet_confirm
    }

    companion object {

        @JvmStatic
        fun newInstance(): MentorRejectRefundMeetConfirmDialogFragment {
            val fragment = MentorRejectRefundMeetConfirmDialogFragment()
            val bundle = Bundle()
            fragment.setDialogStyle(bundle, 0)
            fragment.arguments = bundle
            return fragment
        }
    }

}
