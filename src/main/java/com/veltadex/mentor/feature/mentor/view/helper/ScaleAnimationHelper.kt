package com.veltadex.mentor.feature.mentor.view.helper

import android.view.View

/**
 * Tap feedback: the view grows by the given factor, shrinks back to its size, then the callback runs.
 */
object ScaleAnimationHelper {

    private const val HALF_DURATION = 100L

    @JvmStatic
    fun scaleEnlargeAndNarrow(view: View, onEnd: () -> Unit, factor: Float) {
        val enlarged = 1f + factor
        view.animate().cancel()
        view.animate().scaleX(enlarged).scaleY(enlarged).setDuration(HALF_DURATION).withEndAction {
            view.animate().scaleX(1f).scaleY(1f).setDuration(HALF_DURATION).withEndAction { onEnd() }.start()
        }.start()
    }
}
