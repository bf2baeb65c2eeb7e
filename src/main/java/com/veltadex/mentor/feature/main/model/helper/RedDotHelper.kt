/*
 * Shows or hides a red-dot badge inside a TabLayout tab's custom view, and can swing that tab's
 * icon when the dot appears. A single lazily created instance holds the TabLayout only through a
 * weak reference. initView must therefore register the layout before show or dismiss can find any
 * views, and once the layout is gone both calls do nothing.
 */
package com.veltadex.mentor.feature.main.model.helper

import android.view.View
import android.view.animation.Animation
import android.widget.ImageView

import com.google.android.material.tabs.TabLayout
import com.veltadex.mentor.R
import com.veltadex.mentor.common.view.customview.SwingAnimation

import java.lang.ref.WeakReference

class RedDotHelper private constructor() {

    companion object {
        @JvmStatic
        val INSTANCE: RedDotHelper by lazy{ RedDotHelper() }
    }

    /**
     * The reference is weak so the process-wide singleton does not keep the tab bar's views alive
     * after their screen goes away.
     */
    private var tabLayoutWeakReference: WeakReference<TabLayout>? = null

    private var swingAnimation: SwingAnimation? = null

    fun initView(tabLayout: TabLayout?): RedDotHelper {
        // A null argument keeps whatever layout was registered before.
        if (null != tabLayout) tabLayoutWeakReference = WeakReference(tabLayout)
        return this
    }

    /**
     * Each call builds a fresh animation that replaces the previous one, and dismiss then drops
     * it.
     */
    fun show(withAnim: Boolean = false) {
        swingAnimation = SwingAnimation(
            0f, 30f, -30f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        )
        handleRedDotViewVisibility(View.VISIBLE, withAnim)
    }

    fun dismiss() {
        handleRedDotViewVisibility(View.GONE)
        swingAnimation = null
    }

    private fun getTabLayout(): TabLayout? = tabLayoutWeakReference?.get()

    private fun getRedDotView(): ImageView? {
        return getTabLayout()?.getTabAt(-1)?.customView?.findViewById(R.id.image_view_red_dot)
    }

    private fun getTabIconView(): ImageView? {
        return getTabLayout()?.getTabAt(-1)?.customView?.findViewById(R.id.image_view_icon)
    }

    private fun handleRedDotViewVisibility(visibility: Int, withAnim: Boolean = false) {
        getRedDotView()?.let {
            it.visibility = visibility
            // The swing plays only when the dot view was found and withAnim is true; hiding the
            // dot never animates.
            if (visibility == View.VISIBLE && withAnim) {
                setAnimation()
                getTabIconView()?.startAnimation(swingAnimation)
            }
        }
    }

    /**
     * The animation waits 500 ms, then plays 300 ms three times, since repeatCount 2 adds two
     * repeats, for about 1.4 s in all. With fillAfter false the icon returns to its normal pose
     * afterwards.
     */
    private fun setAnimation() {
        swingAnimation?.duration = 300L
        swingAnimation?.repeatCount = 2
        swingAnimation?.fillAfter = false
        swingAnimation?.startOffset = 500L
    }

}
