/*
 * A ViewPager that swallows any IllegalArgumentException thrown while deciding whether to
 * intercept a touch, so the event goes on to the children instead of crashing the app.
 */
package com.veltadex.mentor.feature.image.view.customview

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

/**
 * 拦截触摸事件时忽略 IllegalArgumentException 的 ViewPager
 */
class HackProblematicViewPager : ViewPager {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs)

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // Stays false when the superclass throws, so the failing event is never intercepted.
        var result = false
        try {
            result = super.onInterceptTouchEvent(ev)
        } catch (e: IllegalArgumentException) {
            // 忽略异常，不拦截此次事件
        }
        return result
    }

}
