/*
 * Separates single clicks from double clicks on a view by timing successive onClick calls against
 * a 500 ms window. The first click records its time and starts a one-shot CountDownTimer. A second
 * click inside the window cancels that timer and fires onDoubleClick; if the timer finishes first,
 * it fires onSingleClick. The timing state belongs to each listener instance.
 */
package com.veltadex.mentor.common

import android.os.CountDownTimer
import android.view.View

abstract class OnDoubleClickListener : View.OnClickListener {

    private val doubleClickScopeTimeMillis = 500L // 双击事件的时间间隔
    private var doubleClickStartTimeMillis: Long? = null // 双击事件的开始时间
    private var isDoubleClickStarted = false // 是否已经开始双击事件
    private var singleClickCountDownTimer: CountDownTimer? = null

    override fun onClick(view: View?) {
        val currentTimeMillis = System.currentTimeMillis()
        // The pending timer is cancelled first, so a waiting single click is not reported on top
        // of the outcome of this click.
        cancelSingleClickCountDownTimer()
        if (isDoubleClickStarted) {
            // The start time is always set together with isDoubleClickStarted, so it is not null
            // here. Clicks at 0 and 300 ms give a double click.
            if (currentTimeMillis - (doubleClickStartTimeMillis!!) < doubleClickScopeTimeMillis) {
                onDoubleClick(view)
                isDoubleClickStarted = false
                doubleClickStartTimeMillis = null
            } else {
                onSingleClick(view)
                isDoubleClickStarted = true
                doubleClickStartTimeMillis = currentTimeMillis
                startSingleClickCountDownTimer(view)
            }
        } else {
            isDoubleClickStarted = true
            doubleClickStartTimeMillis = currentTimeMillis
            startSingleClickCountDownTimer(view)
        }
    }

    abstract fun onSingleClick(view: View?)

    abstract fun onDoubleClick(view: View?)

    /**
     * The tick interval equals the duration, so onTick does nothing useful; only onFinish, after
     * 500 ms with no second click, matters.
     */
    private fun startSingleClickCountDownTimer(view: View?) {
        object : CountDownTimer(
                doubleClickScopeTimeMillis,
                doubleClickScopeTimeMillis
        ) {

            override fun onFinish() {
                onSingleClick(view)
                isDoubleClickStarted = false
                doubleClickStartTimeMillis = null
            }

            override fun onTick(millisUntilFinished: Long) {
            }

        }.apply { singleClickCountDownTimer = this }.start()
    }

    private fun cancelSingleClickCountDownTimer() {
        singleClickCountDownTimer?.cancel()
        singleClickCountDownTimer = null
    }

}
