package com.veltadex.mentor.feature.maskedball.view.dialog

import rx.functions.Action1
import java.lang.ref.WeakReference

/**
 * Signed in: this dialog gives way to the "signed in" notice. No seat left: the captain is fetched
 * for the seat-unavailable dialog.
 */
internal class SignInSuccessAction(fragment: MaskedBallSignInDialogFragment) : Action1<Boolean> {

    private val fragmentReference = WeakReference(fragment)

    override fun call(signedIn: Boolean?) {
        val fragment = fragmentReference.get() ?: return
        if (signedIn == true) {
            val fragmentManager = fragment.activity?.supportFragmentManager ?: return
            fragment.dismissAllowingStateLoss()
            MaskedBallSignInCompletedDialog.create()
                    .show(fragmentManager, MaskedBallSignInCompletedDialog::class.java.simpleName)
        } else {
            fragment.retrieveChatCaptain()
        }
    }
}
