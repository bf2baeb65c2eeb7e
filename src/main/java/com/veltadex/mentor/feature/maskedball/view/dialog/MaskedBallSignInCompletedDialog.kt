/*
 * An auto-dismissing sign-in confirmation whose layout needs no view binding, so initView is
 * empty. create stores the dialog style and a 3000 ms value under show_duration in the arguments.
 */
package com.veltadex.mentor.feature.maskedball.view.dialog

import android.os.Bundle
import com.veltadex.mentor.R
import com.veltadex.mentor.common.view.dialogfragment.AutoDismissDialogFragment

class MaskedBallSignInCompletedDialog : AutoDismissDialogFragment() {
    override fun getViewLayoutId(): Int {
        return R.layout.dialog_masked_ball_sign_in_completed_layout
    }

    override fun initView(bundle: Bundle?) {
    }

    companion object {
        fun create(): MaskedBallSignInCompletedDialog {
            val fragment = MaskedBallSignInCompletedDialog()
            val args = Bundle(3)
            fragment.setDialogStyle(args, 0, 0.9f)
            args.putLong("show_duration", 3000L)
            fragment.arguments = args
            return fragment
        }
    }
}
