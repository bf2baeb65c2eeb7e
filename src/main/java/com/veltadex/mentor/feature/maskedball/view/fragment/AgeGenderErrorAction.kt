package com.veltadex.mentor.feature.maskedball.view.fragment

import com.veltadex.mentor.common.view.fragment.GKFragment
import com.veltadex.mentor.feature.common.model.SimpleGKErrorHandler
import com.veltadex.mentor.mentorv1.model.Error
import java.lang.ref.WeakReference

/**
 * Reading the gender and year of birth failed: a user the flash-talk service does not know yet
 * (404) simply has none filled in; other errors are shown as usual.
 */
internal class AgeGenderErrorAction(
        fragment: MaskedBallDetailFragment,
        gkFragment: GKFragment,
        showHttpErrorMessage: Boolean,
        showThrowableMessage: Boolean
) : SimpleGKErrorHandler(gkFragment, showHttpErrorMessage, showThrowableMessage) {

    private val fragmentReference = WeakReference(fragment)

    override fun onHttpError(statusCode: Int, error: Error?) {
        if (statusCode == 404) {
            fragmentReference.get()?.let {
                it.dataHelper?.setAgeAndGenderFilled(false)
                it.bottomBarHelper?.update()
            }
        } else {
            super.onHttpError(statusCode, error)
        }
    }
}
