/*
 * Plays a short pulse on a view by growing its X and Y scale together and then returning it to
 * normal size. Two independent animators with identical keyframes run side by side, and only the X
 * animator carries the optional listener. A null view does nothing, and the listener is then never
 * called.
 */
package com.veltadex.mentor.feature.mentor.view.helper

import android.animation.Animator
import android.animation.Keyframe
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.view.View

object ObjectAnimatorHelper {
    private const val SCALE_DIFFER = 0.05f

    fun startScaleAnimator(view: View?, animationListener: Animator.AnimatorListener? = null, scaleDiffer: Float = SCALE_DIFFER) {
        view?.also {
            // With the default differ 0.05, the scale goes 1.0, 1.05, 1.10 and 1.15, then peaks at
            // 1.20 at 58% of the run. It then drops to 1.10, 1.05 and back to 1.0, so the shrink
            // is faster than the growth.
            val animator = ObjectAnimator.ofPropertyValuesHolder(it, PropertyValuesHolder.ofKeyframe(
                    View.SCALE_X,
                    Keyframe.ofFloat(0f, 1f),
                    Keyframe.ofFloat(0.1f, 1f + 1 * scaleDiffer),
                    Keyframe.ofFloat(0.26f, 1f + 2 * scaleDiffer),
                    Keyframe.ofFloat(0.42f, 1f + 3 * scaleDiffer),
                    Keyframe.ofFloat(0.58f, 1f + 4 * scaleDiffer),
                    Keyframe.ofFloat(0.74f, 1f + 2 * scaleDiffer),
                    Keyframe.ofFloat(0.9f, 1f + 1 * scaleDiffer),
                    Keyframe.ofFloat(1f, 1f)))
            animationListener?.also {
                animator.addListener(it)
            }
            animator.start()
            ObjectAnimator.ofPropertyValuesHolder(it, PropertyValuesHolder.ofKeyframe(
                    View.SCALE_Y,
                    Keyframe.ofFloat(0f, 1f),
                    Keyframe.ofFloat(0.1f, 1f + 1 * scaleDiffer),
                    Keyframe.ofFloat(0.26f, 1f + 2 * scaleDiffer),
                    Keyframe.ofFloat(0.42f, 1f + 3 * scaleDiffer),
                    Keyframe.ofFloat(0.58f, 1f + 4 * scaleDiffer),
                    Keyframe.ofFloat(0.74f, 1f + 2 * scaleDiffer),
                    Keyframe.ofFloat(0.9f, 1f + 1 * scaleDiffer),
                    Keyframe.ofFloat(1f, 1f)))
                    .start()
        }


    }
}
