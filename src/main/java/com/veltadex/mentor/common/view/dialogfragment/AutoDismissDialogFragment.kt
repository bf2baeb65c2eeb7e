/*
 * Shows a dialog that closes itself after a set number of milliseconds, read from the
 * ARG_SHOW_DURATION argument. The timer starts in onResume and is cancelled in onPause, so paused
 * time does not count and each resume starts the full duration again. The isOnBackground flag also
 * keeps a tick that arrives while paused from dismissing.
 */
package com.veltadex.mentor.common.view.dialogfragment

import android.os.Bundle
import com.veltadex.mentor.common.model.action.CatchThrowableAction1
import com.veltadex.mentor.common.model.action.IgnoreThrowableAction1
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.Subscription

/**
 * 弹出后自动消失的DialogFragment
 */
abstract class AutoDismissDialogFragment: ZHBaseDialogFragment() {

    companion object {
        const val ARG_SHOW_DURATION = "show_duration"
        const val SHOW_DURATION_SHORT = 1500L
        const val SHOW_DURATION_LONG = 3000L
    }
    private var showDuration: Long = SHOW_DURATION_LONG
    private var isOnBackground = false
    private var timerSubscription: Subscription? = null

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        arguments?.getLong(ARG_SHOW_DURATION)?.let {
            // A missing key reads as 0, which maps to SHOW_DURATION_LONG, so 0 cannot mean no
            // delay; a null arguments bundle keeps the same default.
            showDuration = if (it == 0L) SHOW_DURATION_LONG else it
        }
    }

    override fun onResume() {
        super.onResume()
        isOnBackground = false
        addSubscription(bindFragment(Observable.timer(showDuration, TimeUnit.MILLISECONDS))
                .subscribe(object: CatchThrowableAction1<Long>() {
                    override fun catchThrowableCall(t: Long?) {
                        if (!isOnBackground) {
                            this@AutoDismissDialogFragment.dismissAllowingStateLoss()
                        }
                    }

                }, IgnoreThrowableAction1()).also { timerSubscription = it })
    }

    override fun onPause() {
        super.onPause()
        isOnBackground = true
        timerSubscription?.unsubscribe()
    }
}
