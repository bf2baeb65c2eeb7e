/*
 * Supplies the layout for a cancel-meet confirmation dialog. newInstance applies dialog style 0
 * through an empty bundle, and all other behaviour is inherited from ZHRxDialogFragment.
 */
package com.veltadex.mentor.feature.meet.view.dialogfragment

import android.os.Bundle

import com.veltadex.mentor.R
import com.veltadex.mentor.common.view.dialogfragment.ZHRxDialogFragment

class CancelMeetConfirmDialogFragment : ZHRxDialogFragment() {


    companion object {

        @JvmStatic
        fun newInstance(): CancelMeetConfirmDialogFragment {
            val fragment = CancelMeetConfirmDialogFragment()
            val bundle = Bundle()
            fragment.setDialogStyle(bundle, 0)
            fragment.arguments = bundle
            return fragment
        }
    }


    override fun getViewLayoutId(): Int = R.layout.dialog_cancel_meet_confirm

}
