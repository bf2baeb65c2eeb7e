/*
 * Uses the same view lookup as the hiding action, so it does nothing once the fragment is gone or
 * its view does not exist yet.
 */
package com.veltadex.mentor.feature.maskedball.view.fragment

import android.view.View
import android.widget.ProgressBar
import com.veltadex.mentor.R
import rx.functions.Action0
import java.lang.ref.WeakReference

/**
 * The detail request starts: the page shows its loading spinner.
 */
internal class ShowLoadingAction(fragment: MaskedBallDetailFragment) : Action0 {

    private val fragmentReference = WeakReference(fragment)

    override fun call() {
        fragmentReference.get()?.view?.findViewById<ProgressBar>(R.id.progress_bar_masked_ball_loading)?.visibility = View.VISIBLE
    }
}
