/*
 * Draws white padding bands and colored dividers around RecyclerView items, using per-position
 * specs from a SetTopicPriceAdapter's paddingInfoMap and dividerMap. getItemOffsets reserves the
 * space, and onDraw paints into exactly that space, so both read the same maps by adapter
 * position. With any other adapter, or with no entry for a position, nothing is reserved or drawn.
 */
package com.veltadex.mentor.feature.me.view

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View

import androidx.annotation.ColorInt
import androidx.recyclerview.widget.RecyclerView

import com.veltadex.mentor.feature.me.view.adapter.SetTopicPriceAdapter

class PriceSettingsItemDecoration : RecyclerView.ItemDecoration() {

    data class PaddingInfo(
            val top: Int,
            val bottom: Int
    )

    data class DividerInfo(
            val height: Int,
            val marginStart: Int = 0,
            val marginEnd: Int = 0,
            @ColorInt val color: Int
    )

    /**
     * Shared by all dividers; its color is reset from each DividerInfo before drawing.
     */
    private val mDividerPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private val mPaddingPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        this.color = Color.WHITE
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)
        val marginStart = parent.paddingLeft
        val marginEnd = parent.width - parent.paddingRight
        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val view = parent.getChildAt(i)
            val position = (view.layoutParams as? RecyclerView.LayoutParams)?.viewAdapterPosition
            // Starts at the item's bottom and moves below any bottom padding, so the divider sits
            // under the white band. Example: bottom 300, padding 16 and divider 2 give padding 300
            // to 316 and divider 316 to 318, matching the 18px bottom offset.
            var offsetY = view.bottom
            if (position != null) {
                val top = (parent.adapter as? SetTopicPriceAdapter)?.paddingInfoMap?.get(position)
                top?.let {
                    if (it.top > 0) {
                        c.drawRect(marginStart.toFloat(), (view.top - it.top).toFloat(), marginEnd.toFloat(), view.top.toFloat(), mPaddingPaint)
                    }
                    if (it.bottom > 0) {
                        offsetY += it.bottom
                        c.drawRect(marginStart.toFloat(), view.bottom.toFloat(), marginEnd.toFloat(), (view.bottom + it.bottom).toFloat(), mPaddingPaint)
                    }
                }

                (parent.adapter as? SetTopicPriceAdapter)?.dividerMap?.get(position)?.let {
                    mDividerPaint.color = it.color
                    // The divider spans the parent's padded width, inset further by its own
                    // margins.
                    c.drawRect((it.marginStart + marginStart).toFloat(), offsetY.toFloat(), (marginEnd - it.marginEnd).toFloat(), (offsetY + it.height).toFloat(), mDividerPaint)
                }
            }
        }

    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = (view.layoutParams as? RecyclerView.LayoutParams)?.viewAdapterPosition
        if (position != null) {
            (parent.adapter as? SetTopicPriceAdapter)?.paddingInfoMap?.get(position)?.let {
                outRect.top = it.top
                outRect.bottom = it.bottom
            }

            (parent.adapter as? SetTopicPriceAdapter)?.dividerMap?.get(position)?.let {
                // Added after the padding assignment; in the reverse order, outRect.bottom =
                // it.bottom would overwrite the divider height.
                outRect.bottom += it.height
            }
        }
    }


}
