/*
 * Draws a circular download-progress ring with a centered percentage, and switches to a tappable
 * error message when loading fails. It listens to image display and download events: start shows
 * it, completion or cancel hides it, and progress updates redraw the arc. An error resizes it to
 * fit the text and arms a retry click. errorStatus drives both measuring and drawing, so each
 * change to it is followed by requestLayout. Retry reloads through the first SketchImageView among
 * the view's siblings, using this view's tag as the address.
 */
package com.veltadex.mentor.feature.image.view.customview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.view.util.DensityUtil
import com.veltadex.mentor.common.view.util.ResUtil
import com.veltadex.mentor.feature.image.controller.util.SketchUtils
import com.veltadex.third.sketch2x.SketchImageView
import com.veltadex.third.sketch2x.decode.ImageAttrs
import com.veltadex.third.sketch2x.request.CancelCause
import com.veltadex.third.sketch2x.request.DisplayListener
import com.veltadex.third.sketch2x.request.DownloadProgressListener
import com.veltadex.third.sketch2x.request.ErrorCause
import com.veltadex.third.sketch2x.request.ImageFrom

/**
 * Shown in place of the percentage while errorStatus is true; its measured width also becomes the
 * view width.
 */
private const val ERROR_MESSAGE = "啊哦，服务器开小差了，点此重试"

/**
 * 图片加载进度条
 */
class ImageLoadingProgressView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr), DisplayListener, DownloadProgressListener {

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleStyle: Int) : this(context, attrs, defStyleAttr)

    // 圆环半径
    private var circleRadius = resources.getDimensionPixelOffset(R.dimen.image_load_progress_view_circle_radius).toFloat()
    // 圆环宽度
    private var circleWidth = resources.getDimensionPixelOffset(R.dimen.image_load_progress_view_circle_width).toFloat()
    // 字体大小
    private var textSize = resources.getDimensionPixelSize(R.dimen.image_load_progress_view_text_size).toFloat()
    // 圆环背景色
    private val colorCircle = ResUtil.getColor(context, R.color.color_33ffffff)
    // 进度弧颜色
    private var colorArc: Int = 0
    private val circlePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private lateinit var arcPaint: Paint
    private lateinit var progressPaint: Paint
    private var halfOfSideLength: Float = 0.toFloat()
    private var sideLength: Float = 0.toFloat()
    private var progress: Int = 0
    // 圆环方位
    private lateinit var ovalRectF: RectF
    // 文字定位
    private lateinit var textBound: Rect
    // 加载失败状态
    private var errorStatus = false

    init {
        circlePaint.strokeWidth = circleWidth
        circlePaint.style = Paint.Style.STROKE
        circlePaint.color = colorCircle

        this.colorArc = ResUtil.getColor(getContext(), R.color.color_f85f48)
        arcPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        arcPaint.strokeWidth = circleWidth
        arcPaint.strokeCap = Paint.Cap.ROUND
        arcPaint.style = Paint.Style.STROKE
        arcPaint.color = colorArc

        progressPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        progressPaint.textSize = textSize
        progressPaint.color = colorArc

        // The square side fits the ring plus its stroke on both sides, e.g. radius 20 and width 3
        // give half 23 and side 46.
        halfOfSideLength = circleRadius + circleWidth
        sideLength = 2 * halfOfSideLength

        ovalRectF = RectF()
        // Insets the arc bounds by the stroke width on each side so the round-capped arc stays
        // inside the measured square.
        ovalRectF.set(circleWidth, circleWidth, sideLength - circleWidth, sideLength - circleWidth)

        textBound = Rect()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (errorStatus) {
            val errString = ERROR_MESSAGE
            progressPaint.measureText(errString)
            // Error layout: width is exactly the message width and height is fixed at 200dp,
            // ignoring the parent's measure specs.
            setMeasuredDimension(progressPaint.measureText(errString).toInt(), DensityUtil.dip2px(200))
        } else {
            // Normal layout is a square of sideLength, also regardless of the specs.
            val size = sideLength.toInt()
            setMeasuredDimension(size, size)
        }
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        val percentageString: String
        if (errorStatus) {
            percentageString = ERROR_MESSAGE
        } else {
            canvas?.drawCircle(halfOfSideLength, halfOfSideLength, circleRadius, circlePaint)
            // Sweeps clockwise from twelve o'clock at 3.6 degrees per percent, so 50 gives a half
            // circle and 100 a full one.
            canvas?.drawArc(ovalRectF, -90f, progress * 3.6f, false, arcPaint)

            percentageString = "$progress%"
        }
        progressPaint.getTextBounds(percentageString, 0, percentageString.length, textBound)
        val fontMetrics = progressPaint.fontMetricsInt
        // Centers the text vertically: the space left after the font height (bottom minus top) is
        // split evenly, then subtracting top, a negative ascent, moves down to the baseline.
        val baseline = (measuredHeight - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top
        // Horizontal centering uses the measured glyph bounds, not the advance width.
        canvas?.drawText(percentageString, ((measuredWidth - textBound.width()) / 2).toFloat(), baseline.toFloat(), progressPaint)
    }

    /**
     * 加载启动时（或重试时）显示进度条
     */
    override fun onStarted() {
        setVisibility(View.VISIBLE)
        // Clears any retry listener left from an earlier error so taps during loading do nothing.
        setOnClickListener(null)
    }

    /**
     * 加载成功时隐藏进度条
     */
    override fun onCompleted(drawable: Drawable, imageFrom: ImageFrom, imageAttrs: ImageAttrs) {
        setVisibility(View.GONE)
    }

    /**
     * 加载取消时隐藏进度条
     */
    override fun onCanceled(cause: CancelCause) {
        setVisibility(View.GONE)
    }

    /**
     * 加载失败时修改 view 的大小并绑定一个重试操作，并提示文字
     */
    override fun onError(cause: ErrorCause) {
        errorStatus = true
        requestLayout()
        setOnClickListener(object : GKOnClickListener() {
            override fun onClick(viewId: Int, view: View) {
                // Reverts to ring layout before restarting the load; this relies on the tag
                // holding the image address.
                errorStatus = false
                requestLayout()
                SketchUtils.display(tag.toString(), sketchImageView, false)
            }
        })
    }

    /**
     * 更新进度条数值
     */
    override fun onUpdateDownloadProgress(totalLength: Int, completedLength: Int) {
        // totalLength 为 0 时跳过，避免出现无穷大问题
        if (totalLength == 0) {
            return
        }
        // Integer percent truncates, e.g. 512 of 2048 gives 25.
        val percent = (completedLength.toFloat() / totalLength * 100).toInt()
        progress = percent
        // Values outside 0..100 are stored but not drawn until a later update lands in range.
        if (progress in 0..100) {
            invalidate()
        }
    }

    /**
     * 获取同一父布局中的 SketchImageView
     */
    private val sketchImageView: SketchImageView?
        get() {
            // Assumes the parent is a ViewGroup; returns the first SketchImageView child found in
            // order, or null when there is none.
            val parent = getParent() as ViewGroup
            for (i in 0..parent.getChildCount() - 1) {
                val view = parent.getChildAt(i)
                if (view is SketchImageView) {
                    return view
                }
            }
            return null
        }

}
