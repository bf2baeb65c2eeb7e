/*
 * A feedback prompt that cannot be cancelled. Its cancel and go-feedback views are reported to the
 * base class as the negative and positive buttons, and create builds it with its style stored in
 * the arguments.
 */
package com.veltadex.mentor.feature.maskedball.view.dialog

import android.os.Bundle
import com.veltadex.mentor.R
import com.veltadex.mentor.common.view.dialogfragment.ZHRxDialogFragment

class MaskedBallFeedBackDialog : ZHRxDialogFragment() {


    override fun getViewLayoutId(): Int {
        return R.layout.dialog_masked_ball_feedback_layout
    }


    override fun getNegativeButtonId(): Int {
        return R.id.tv_cancel
    }

    override fun getPositiveButtonId(): Int {
        return R.id.tv_go_feedback
    }


    override fun onStart() {
        super.onStart()
        // Applied after the base onStart, so back presses and outside touches do not dismiss the
        // dialog.
        setCancelable(false)
    }


    companion object {

        @JvmStatic
        fun newInstance(): MaskedBallFeedBackDialog {
            return MaskedBallFeedBackDialog.create()
        }

        fun create(): MaskedBallFeedBackDialog {
            val fragment = MaskedBallFeedBackDialog()
            // setDialogStyle writes the style values into this bundle, which is then attached as
            // the fragment's arguments.
            val args = Bundle(2)
            fragment.setDialogStyle(args, 0, 0.9f)
            fragment.arguments = args
            return fragment
        }

    }

}
