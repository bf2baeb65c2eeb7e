/*
 * Shows the mentor's agree-to-refund panel from its own layout, with all behaviour inherited from
 * the dialog base. newInstance gives it an empty arguments bundle after passing that bundle to
 * setDialogStyle with 0.
 */
package com.veltadex.mentor.feature.meet.view.dialogfragment

import android.os.Bundle

import com.veltadex.mentor.R
import com.veltadex.mentor.common.view.dialogfragment.ZHRxDialogFragment

/**
 * MentorRefundMeetConfirmDialogFragment: 行家同意退款的面板
 */
class MentorRefundMeetConfirmDialogFragment : ZHRxDialogFragment() {

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_mentor_refund_meet_confirm
    }

    companion object {

        @JvmStatic
        fun newInstance(): MentorRefundMeetConfirmDialogFragment {
            val fragment = MentorRefundMeetConfirmDialogFragment()
            val bundle = Bundle()
            fragment.setDialogStyle(bundle, 0)
            fragment.arguments = bundle
            return fragment
        }
    }

}
