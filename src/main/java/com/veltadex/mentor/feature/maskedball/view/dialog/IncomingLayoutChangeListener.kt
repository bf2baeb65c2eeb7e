/*
 * Flags for the three prompt views are kept on the fragment, so one listener can serve all three.
 * After the last of them is laid out, the listener posts the entry animation.
 */
package com.veltadex.mentor.feature.maskedball.view.dialog

import android.view.View
import com.veltadex.mentor.R
import java.lang.ref.WeakReference

/**
 * Marks the prompt's views laid out; once the container, the logo and the subject all are, the
 * entry animation runs (once).
 */
internal class IncomingLayoutChangeListener(fragment: IncomingDialogFragment) : View.OnLayoutChangeListener {

    private val fragmentReference = WeakReference(fragment)

    override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int,
                                oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        val fragment = fragmentReference.get() ?: return
        when (v?.id) {
            R.id.constraint_layout -> fragment.isConstraintLayoutCompleted = true
            R.id.image_view_zaih -> fragment.isImageViewZaiHLayoutCompleted = true
            R.id.text_view_chat_subject -> fragment.isTextViewSubjectLayoutCompleted = true
        }
        // The played flag is set before posting, so later layout passes, in any order, never queue
        // the animation a second time.
        if (!fragment.isAnimationPlayed && fragment.isConstraintLayoutCompleted
                && fragment.isImageViewZaiHLayoutCompleted && fragment.isTextViewSubjectLayoutCompleted) {
            fragment.isAnimationPlayed = true
            // Posted so that the current layout pass finishes before the animation starts.
            v?.post { fragment.applyAnim() }
        }
    }
}
