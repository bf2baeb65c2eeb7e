/*
 * Supplies the layout for a confirmation dialog about a mentor agreeing to refund a meet.
 * newInstance applies dialog style 0 through an empty bundle, and all other behaviour is inherited
 * from ZHRxDialogFragment.
 */
package com.veltadex.mentor.feature.meet.view.dialogfragment

import android.os.Bundle

import com.veltadex.mentor.R
import com.veltadex.mentor.common.view.dialogfragment.ZHRxDialogFragment

class MentorAgreeRefundMeetConfirmDialogFragment : ZHRxDialogFragment() {



    companion object {

        @JvmStatic
        fun newInstance(): MentorAgreeRefundMeetConfirmDialogFragment {
            val fragment = MentorAgreeRefundMeetConfirmDialogFragment()
            val bundle = Bundle()
            fragment.setDialogStyle(bundle, 0)
            fragment.arguments=bundle
            return fragment
        }
    }


    override fun getViewLayoutId(): Int = R.layout.dialog_mentor_agree_refund_meet_confirm

}
