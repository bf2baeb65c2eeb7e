/*
 * Each tap runs a 200 ms animation that scales both axes together from full size to 0.8 and back.
 * The listener is called only from the animation-end callback, so the action runs with the view
 * back at full size.
 */
package com.veltadex.mentor.feature.guide.view.customview

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * An image button that shrinks and springs back when tapped; the action (clickAnimListener.onEnd)
 * runs once the animation has ended. Taps during the animation are ignored.
 */
class ScaleImageView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    interface ClickAnimListener {
        fun onEnd()
    }

    var clickAnimListener: ClickAnimListener? = null

    /**
     * Set when the animation starts and cleared in its end callback; while it is set, clicks
     * return at once.
     */
    private var animating = false

    init {
        isClickable = true
        // A caller's own setOnClickListener would replace this handler and skip both the animation
        // and clickAnimListener.
        setOnClickListener { startClickAnim() }
    }

    private fun startClickAnim() {
        if (animating) {
            return
        }
        animating = true
        val scaleX = ObjectAnimator.ofFloat(this, "scaleX", 1f, SCALE_MIN, 1f)
        val scaleY = ObjectAnimator.ofFloat(this, "scaleY", 1f, SCALE_MIN, 1f)
        AnimatorSet().apply {
            duration = DURATION
            playTogether(scaleX, scaleY)
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    animating = false
                    clickAnimListener?.onEnd()
                }
            })
            start()
        }
    }

    companion object {
        private const val SCALE_MIN = 0.8f
        private const val DURATION = 200L
    }
}
