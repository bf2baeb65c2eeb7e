/*
 * Sizes an always-visible layout to fill the visible window area below the title bar, leaving room
 * for a hideable layout only while the soft keyboard is closed. initView finds both views and sets
 * a first height once layout has run. startListen and stopListen add and remove this object as a
 * global layout listener on the window's decor view. initView must come before startListen,
 * because observeIME needs the hideable layout. Each layout pass recomputes the height and applies
 * it only when it differs from the current one.
 */
package com.veltadex.mentor.feature.me.helper

import android.graphics.Rect
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewTreeObserver
import com.veltadex.mentor.R
import com.veltadex.mentor.common.view.fragment.FDFragment
import com.veltadex.mentor.common.view.helper.FDFragmentHelper

class IMEListener(fdFragment: FDFragment) : FDFragmentHelper(fdFragment), ViewTreeObserver.OnGlobalLayoutListener {

    private val decorView = getActivity()?.window?.decorView
    private val toolbarHeight = fdFragment.resources.getDimensionPixelSize(R.dimen.title_bar_height)
    private val imeThreshold = fdFragment.resources.getDimensionPixelSize(R.dimen.ime_threshold)
    /**
     * With no activity the metrics stay unfilled, so heightPixels is 0 and isIMEPopped always
     * returns false.
     */
    private val screenHeight = DisplayMetrics().apply {
        getActivity()?.windowManager?.defaultDisplay?.getMetrics(this)
    }.heightPixels

    private var mAlwaysVisibleLayout: View? = null
    private var mWillBeHiddenLayout: View? = null

    fun initView(alwaysVisibleLayoutId: Int, willBeHiddenLayoutId: Int) {
        mAlwaysVisibleLayout = getFDFragment().findViewById(alwaysVisibleLayoutId)
        mWillBeHiddenLayout = getFDFragment().findViewById(willBeHiddenLayoutId)
        // Posting waits until the views have been measured, so the hideable layout's
        // measuredHeight is real rather than 0.
        mAlwaysVisibleLayout?.post { resetAlwaysVisibleLayoutHeight() }
    }

    private fun resetAlwaysVisibleLayoutHeight() {
        val rect = Rect()
        decorView?.getWindowVisibleDisplayFrame(rect)
        // Example: a 1800px visible frame, a 120px title bar and a 200px hideable layout give 1800
        // - 120 - 200 = 1480px.
        val height = rect.height() - toolbarHeight - (mWillBeHiddenLayout?.measuredHeight ?: 0)
        val layoutParams = mAlwaysVisibleLayout?.layoutParams
        if (layoutParams != null) {
            layoutParams.height = height
            mAlwaysVisibleLayout?.layoutParams = layoutParams
        }
    }

    fun startListen() {
        decorView?.viewTreeObserver?.addOnGlobalLayoutListener(this)
    }

    fun stopListen() {
        decorView?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
    }

    override fun onGlobalLayout() {
        observeIME()
    }

    private fun observeIME() {
        val r = Rect()
        decorView?.getWindowVisibleDisplayFrame(r)

        // While the IME is hidden, the hideable layout keeps its space below the always-visible one.
        val imePopped = isIMEPopped(r)
        val heightRef = r.height() - toolbarHeight - if (imePopped) {
            0
        } else {
            mWillBeHiddenLayout?.measuredHeight!!
        }

        // Setting layoutParams triggers another layout pass and so another onGlobalLayout call;
        // skipping an unchanged height stops that loop.
        val layoutParams = if (heightRef == mAlwaysVisibleLayout?.measuredHeight) {
            null
        } else {
            mAlwaysVisibleLayout?.layoutParams
        }
        mAlwaysVisibleLayout?.post {
            layoutParams?.height = heightRef
            mAlwaysVisibleLayout?.layoutParams = layoutParams ?: return@post
        }
    }

    /**
     * Example: a 2000px screen with the visible frame ending at 1200 leaves 800px below it, which
     * counts as the keyboard showing when 800 exceeds imeThreshold.
     */
    private fun isIMEPopped(rect: Rect): Boolean = screenHeight - rect.bottom > imeThreshold

}
