package com.veltadex.mentor.feature.maskedball.view.dialog

import androidx.transition.Transition
import androidx.transition.TransitionListenerAdapter
import java.lang.ref.WeakReference

/**
 * The prompt's entry animation ended: the answer button starts its animation.
 */
internal class IncomingTransitionListener(fragment: IncomingDialogFragment) : TransitionListenerAdapter() {

    private val fragmentReference = WeakReference(fragment)

    override fun onTransitionEnd(transition: Transition) {
        fragmentReference.get()?.lottie_animation_view_positive?.playAnimation()
    }
}
