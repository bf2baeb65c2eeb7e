package com.veltadex.mentor.feature.order.view.customview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View

import com.veltadex.mentor.common.view.util.DensityUtil

class OrderStepProgressView : View {
    /**
     * Converted to pixels once, at construction. paddingHorizontal is added inside the view's own
     * start/end padding, and it sets where the first and last circle centres sit.
     */
    private var paddingHorizontal = DensityUtil.dip2px(29f).toFloat()
    private var radius = DensityUtil.dip2px(3.8f).toFloat()
    private var textMarginBottom = DensityUtil.dip2px(14f).toFloat()
    private var textSize = DensityUtil.dip2px(13f).toFloat()
    private var lineMarginHorizontal = DensityUtil.dip2px(3f).toFloat()

    private var color_fcbeb4 = "#fcbeb4"

    constructor(context: Context) : this(context, null)
    constructor(context: Context, set: AttributeSet?) : this(context, set, 0)
    /**
     * The property initializers, including the paints declared below, run before this body, so
     * initPaint finds them already created.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initPaint()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleStyle: Int)
            : super(context, attrs, defStyleAttr) {
        initPaint()
    }

    // 文案
    private lateinit var stepArrays: Array<String>
    private val textPaintCompleted = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaintDoing = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaintTodo = Paint(Paint.ANTI_ALIAS_FLAG)

    // 圆
    private val circlePaintCompleted = Paint(Paint.ANTI_ALIAS_FLAG)
    private val circlePaintDoing = Paint(Paint.ANTI_ALIAS_FLAG)
    private val circlePaintTodo = Paint(Paint.ANTI_ALIAS_FLAG)

    // 线
    private val linePaintCompleted = Paint(Paint.ANTI_ALIAS_FLAG)
    private val linePaintTodo = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * All three text paints share textSize (only doing is bold), so calcHeight can measure with
     * any one of them.
     */
    private fun initPaint() {
        textPaintCompleted.run {
            style = Paint.Style.FILL_AND_STROKE
            color = Color.parseColor(color_fcbeb4)
            this.textSize = this@OrderStepProgressView.textSize
        }
        textPaintDoing.run {
            style = Paint.Style.FILL_AND_STROKE
            color = Color.parseColor("#f85f48")
            this.textSize = this@OrderStepProgressView.textSize
            typeface = Typeface.DEFAULT_BOLD
        }
        textPaintTodo.run {
            style = Paint.Style.FILL_AND_STROKE
            color = Color.parseColor("#999999")
            this.textSize = this@OrderStepProgressView.textSize
        }
        circlePaintCompleted.run {
            style = Paint.Style.FILL
            color = Color.parseColor(color_fcbeb4)
        }
        circlePaintDoing.run {
            style = Paint.Style.FILL
            color = Color.parseColor("#f85f48")
        }
        circlePaintTodo.run {
            style = Paint.Style.FILL
            color = Color.parseColor("#c4c4c4")
        }
        linePaintCompleted.run {
            style = Paint.Style.FILL
            color = Color.parseColor(color_fcbeb4)
            strokeWidth = DensityUtil.dip2px(1f).toFloat()
        }
        linePaintTodo.run {
            style = Paint.Style.FILL
            color = Color.parseColor("#ececec")
            strokeWidth = DensityUtil.dip2px(1f).toFloat()
        }

    }

    /**
     * @param currentIndex 当前圆内容；同时也是分界点
     */
    fun update(currentIndex: Int, stepArrays: Array<String>) {
        this.currentIndex = currentIndex
        this.stepArrays = stepArrays
        // Positions must be rebuilt before invalidate, because the step count may have changed.
        updateCirclePositionArrays()
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(
                calcWidth(widthMeasureSpec),
                calcHeight())
    }

    /**
     * The size is used whatever the measure mode is, so wrap_content takes all the space on offer.
     */
    private fun calcWidth(widthMeasureSpec: Int): Int {
        // 外层确定宽度，直接返回
        return MeasureSpec.getSize(widthMeasureSpec)
    }

    private fun calcHeight(): Int {
        // Measures a single glyph into the reused rect, so measuring allocates no new Rect.
        textPaintCompleted.getTextBounds("中", 0, 1, rect)
        return rect.height() + textMarginBottom.toInt() +
                paddingTop + paddingBottom
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Circle positions scale with width, so they are rebuilt here as well as in update.
        updateCirclePositionArrays()
    }

    /**
     * Example: width 400, no view padding, paddingHorizontal 58 and 4 steps give interval
     * (400-116)/3 ≈ 94.67 and centres 58, 152.67, 247.33 and 342.
     */
    private fun updateCirclePositionArrays() {
        // 每个圆间隔
        val interval = (width -
                paddingHorizontal * 2 -
                paddingStart -
                paddingEnd) / (stepArraySize - 1)
        circlePositionArrays = Array(stepArraySize) { index ->
            paddingHorizontal +
                    paddingStart + interval * index
        }
    }

    private var currentIndex: Int = 0
    private lateinit var circlePositionArrays: Array<Float>
    /**
     * This stays 0 until update is first called, so onDraw draws nothing and the position array is
     * empty.
     */
    private val stepArraySize: Int
        get() = if (!::stepArrays.isInitialized) 0 else stepArrays.size

    private var rect = Rect()

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        // circle
        val cy = height - radius - paddingBottom
        // This is the text baseline. It sits textMarginBottom above the bottom padding, while the
        // circles rest on the bottom padding, so the labels appear above the circles.
        val textY = height - textMarginBottom - paddingBottom
        for (i in 0 until stepArraySize) {
            canvas?.drawCircle(circlePositionArrays[i], cy, radius, getCirclePaint(i))
            val textPaint = getTextPaint(i)
            canvas?.drawText(stepArrays[i], getTextStart(i, textPaint), textY, textPaint)
            // The line for step i runs from circle i-1 to circle i, so step 0 has no line.
            if (i == 0) {
            } else {
                // 要第一个圆下面不用画线
                canvas?.drawLine(getLineStart(i), cy, getLineEnd(i), cy, getLinePaint(i))
            }
        }
    }

    /**
     * 当前节点前的为completed; 当前为doing; 后为todo
     */
    private fun getCirclePaint(index: Int): Paint {
        return when {
            index < currentIndex -> circlePaintCompleted
            index == currentIndex -> circlePaintDoing
            else -> circlePaintTodo
        }
    }

    private fun getTextPaint(index: Int): Paint {
        return when {
            index < currentIndex -> textPaintCompleted
            index == currentIndex -> textPaintDoing
            else -> textPaintTodo
        }
    }

    private fun getLinePaint(index: Int): Paint {
        return when {
            index <= currentIndex -> linePaintCompleted
            else -> linePaintTodo
        }
    }

    private fun getTextStart(index: Int, textPaint: Paint): Float {
        // Half the label width, measured with the state's own paint, so the bold doing text is
        // still centred on its circle.
        val textWidth: Float = textPaint.measureText(stepArrays[index]) / 2
        return circlePositionArrays[index] - textWidth
    }

    private fun getLineStart(index: Int): Float {
        // The line starts lineMarginHorizontal past the right edge of the previous circle and ends
        // the same distance before the left edge of this one.
        return circlePositionArrays[index - 1] + radius + lineMarginHorizontal
    }

    private fun getLineEnd(index: Int): Float {
        return circlePositionArrays[index] - radius - lineMarginHorizontal
    }

}
