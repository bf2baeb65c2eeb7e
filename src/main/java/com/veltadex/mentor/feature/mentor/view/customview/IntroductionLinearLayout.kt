/*
 * Caps the layout's height while collapsed: onMeasure swaps the parent's height spec for an
 * AT_MOST limit taken from a dimension resource, and expandOrShrink stores the flag and requests a
 * layout so the next measure pass applies or lifts the cap.
 */
package com.veltadex.mentor.feature.mentor.view.customview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.veltadex.mentor.R

/**
 * 可展开的介绍布局，默认折叠
 */
class IntroductionLinearLayout: LinearLayout {

    private val defaultHeight by lazy {
        context.resources.getDimensionPixelSize(R.dimen.introduction_default_height)
    }
    // 展开状态，默认折叠
    private var isExpand = false

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Int.MAX_VALUE / 4 gives an effectively unbounded AT_MOST size that still fits in the
        // size bits of a MeasureSpec, since the top two bits hold the mode.
        val height = if (isExpand) Int.MAX_VALUE / 4 else defaultHeight
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST))
    }

    fun expandOrShrink(isExpand: Boolean) {
        this.isExpand = isExpand
        requestLayout()
    }
}
