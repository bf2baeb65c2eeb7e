/*
 * Shows a connecting dialog from its layout that back presses and outside touches can't close,
 * with the window's background dim turned off once started.
 */
package com.veltadex.mentor.feature.maskedball.view.dialog

import android.os.Bundle
import com.veltadex.mentor.R
import com.veltadex.mentor.common.view.dialogfragment.GKDialogFragment

class ConnectingDialogFragment : GKDialogFragment() {

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_fragment_maskedball_connecting
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        isCancelable = false
    }

    override fun initView(savedInstanceState: Bundle?) {

    }

    override fun onStart() {
        super.onStart()
        // A dim amount of 0 leaves the screen behind the dialog at full brightness.
        dialog?.window?.setDimAmount(0f)
    }

    companion object {

        const val TAG = "ConnectingDialogFragment"

        fun newInstance(): ConnectingDialogFragment {
            val fragment = ConnectingDialogFragment()
            return fragment
        }
    }

}
