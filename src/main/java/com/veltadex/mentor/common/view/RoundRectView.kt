/*
 * Draws a rounded rectangle filled with a solid color, plus an optional rounded border, on top of
 * whatever ImageView itself draws. Each setter stores its value and calls invalidate. onDraw reads
 * those fields on every pass, rebuilds one shared RectF and recolors two reused Paints. Colors are
 * kept as strings and parsed only at draw time.
 */
package com.veltadex.mentor.common.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.ImageView
import com.veltadex.mentor.common.view.util.DensityUtil

/**
 * 圆角、带边框的ImageView
 *
 */
class RoundRectView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
        ImageView(
                context, attrs, defStyleAttr
        ) {

    /**
     * defStyleStyle 不参与构造
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleStyle: Int) : this(context, attrs, defStyleAttr)

    /**
     * 边框Paint
     */
    private val strokePaint
            = Paint (Paint.ANTI_ALIAS_FLAG)

    /**
     * 边框颜色
     */
    private var strokenColor = DEFAULT_STROKE_COLOR

    /**
     * 内容框
     */
    private val rectF
            = RectF ()

    /**
     * 内部颜色填充
     */
    private var solidColor = DEFAULT_SOLID_COLOR

    /**
     * 圆角半径
     */
    private var radius: Float? = DEFAULT_RADIUS

    /**
     * 边框宽度
     */
    private var strokenWidth = DensityUtil.dip2px (DEFAULT_STROKE_WIDTH)

    /**
     * 内部填充Paint
     */
    private val solidPaint = Paint (Paint.ANTI_ALIAS_FLAG)

    /**
     * 是否有边框
     */
    var hasStroke = false

    /**
     * The Paint styles are fixed once here; onDraw only changes color and stroke width.
     */
    init {
        strokePaint.style = Paint.Style.STROKE
        solidPaint.style = Paint.Style.FILL
    }

    /**
     * The string must be one Color.parseColor accepts, such as #RRGGBB, or the next onDraw throws
     * IllegalArgumentException while hasStroke is true.
     */
    fun setStrokenColor(colorString: String) {
        strokenColor = colorString
        invalidate ()
    }

    fun setStrokenWidth(width: Int) {
        strokenWidth = width
        invalidate ()
    }

    /**
     * Same parsing rule as setStrokenColor; it also clears the ImageView drawable, so any image
     * must be set again afterwards.
     */
    fun setSolidColor(colorString: String) {
        solidColor = colorString
        this.setImageDrawable (null)
        invalidate ()
    }

    fun setRadius(radius: Int) {
        this.radius = radius.toFloat ()
        invalidate ()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw (canvas)
        // Insetting by half the stroke width keeps the border, which is centered on the rect edge,
        // inside the view. Example: stroke 2, width 100, height 40, paddings 8 give the rect (9,
        // 1, 91, 39).
        val circleCenter = strokenWidth / 2f
        rectF.set (
                circleCenter + paddingStart, circleCenter, width.toFloat () - circleCenter - paddingEnd, height.toFloat () - circleCenter
        )
        if (hasStroke) {
            // 绘制边框
            strokePaint.strokeWidth = strokenWidth.toFloat ()
            strokePaint.color = Color.parseColor (strokenColor)
            canvas?.drawRoundRect (rectF, radius!!, radius!!, strokePaint)
        }
        // 绘制内容框
        solidPaint.color = Color.parseColor (solidColor)
        // This is drawn last, so the fill covers the ImageView content and the inner half of the
        // border.
        canvas?.drawRoundRect (rectF, radius!!, radius!!, solidPaint)
    }

    companion object {
        private const val DEFAULT_STROKE_COLOR = "#979797"
        private const val DEFAULT_STROKE_WIDTH = 0.5f
        private const val DEFAULT_SOLID_COLOR = "#FFFFFF"
        private const val DEFAULT_RADIUS = 10f
    }
}
