/*
 * Rx callback that asks the sign-in dialog to post the sign-in once the detail arrives. The detail
 * is ignored, and nothing happens once the dialog is collected.
 */
package com.veltadex.mentor.feature.maskedball.view.dialog

import com.veltadex.mentor.mentorflashtalkv2.model.ApplicationDetail
import rx.functions.Action1
import java.lang.ref.WeakReference

/**
 * The application exists: the sign-in is posted.
 */
internal class ApplicationDetailSuccessAction(fragment: MaskedBallSignInDialogFragment) : Action1<ApplicationDetail> {

    private val fragmentReference = WeakReference(fragment)

    override fun call(detail: ApplicationDetail?) {
        fragmentReference.get()?.postSignIn()
    }
}
