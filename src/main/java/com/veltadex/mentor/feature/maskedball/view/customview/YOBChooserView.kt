/*
 * Presents a vertical, snapping list of consecutive years and reports the one nearest the list's
 * middle. setYobRange fills yobData and scrolls to the default year. It must run before the list
 * lays out, scrolls or is queried, because yobData is lateinit and the adapter, getCenterPosition
 * and getYOB all read it. While the list scrolls, ScrollListener rescales each visible row by a
 * Gaussian of its distance from the centred row and tints its text to match. When scrolling stops,
 * it smooth-scrolls to a clamped position. getCenterPosition is the shared reference for scaling,
 * snapping and the returned year.
 */
package com.veltadex.mentor.feature.maskedball.view.customview

import android.animation.ArgbEvaluator
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.veltadex.mentor.R
import com.veltadex.mentor.common.view.util.LayoutInflaterUtils as ViewInflater
import com.veltadex.mentor.common.view.viewholder.BaseViewHolder
import kotlin.math.E
import kotlin.math.pow

class YOBChooserView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null) :
    ConstraintLayout(context, attributeSet) {

    private var titleView: TextView? = null
    /**
     * Ascending years from start to end inclusive, one per row; only setYobRange assigns it.
     */
    private lateinit var yobData: IntArray
    private val colorEvaluator = ArgbEvaluator() // 颜色计算器
    /**
     * Year used when no row sits across the list's middle; setYobRange guarantees it lies within
     * yobData.
     */
    private var defaultYob: Int = 0

    private var recyclerView: RecyclerView? = null

    private fun initViews() {
        ViewInflater.inflate(R.layout.widget_yob_chooser, this, true)
        titleView = findViewById(R.id.title)
        recyclerView = findViewById(R.id.recycler_view)
        recyclerView?.adapter = ChooserAdapter()
        // Snapping aligns a row with the list's centre after a fling, and the scroll listener
        // added next runs alongside it.
        LinearSnapHelper().attachToRecyclerView(recyclerView)
        recyclerView?.addOnScrollListener(
            ScrollListener(this)
        )
    }

    /**
     * Nested rather than inner, so it holds the chooser explicitly and reaches the chooser's
     * private members through view.
     */
    private class ScrollListener(private val view: YOBChooserView) :
        RecyclerView.OnScrollListener() {

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            updateScale()
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // Acts only when both the reported state and the list's current state are idle. It
            // then targets the row after the centred one, clamped to 0..size-1; for example,
            // centred index 50 of 51 stays 50.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && recyclerView.scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                val itemCount = view.yobData.size
                val centerPosition = (view.getCenterPosition() + 1).coerceIn(0, itemCount - 1)
                if (recyclerView.scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                    recyclerView.smoothScrollToPosition(centerPosition)
                }
            }
        }

        /**
         * Rescales every attached child by its layout position relative to the centred position.
         * The centred row gets the full calculateScale result and rows one or two away get half of
         * it. Farther rows keep whatever scale they last had.
         */
        private fun updateScale() {
            view.getCenterPosition().also {
                val baseScale = 0.5F //基础比例
                val amplitude = 0.5F
                val decentration = 2.2
                view.recyclerView?.also { rv ->
                    for (c in 0 until rv.childCount) {
                        val i = rv.getChildLayoutPosition(rv.getChildAt(c))
                        rv.findViewHolderForLayoutPosition(i)?.also { viewHolder ->
                            if (viewHolder.itemView != rv) {
                                // With base 0.5, amplitude 0.5 and d 2.2, offset 0 gives 1.0 and
                                // offset 1 gives about 0.95, so a neighbouring row ends at about
                                // 0.48.
                                view.calculateScale(rv, i, baseScale, amplitude, decentration).also { scale ->
                                    when (i - it) {
                                        0 -> {
                                            viewHolder.itemView.also { item ->
                                                item.scaleX = scale
                                                item.scaleY = scale
                                                view.updateItemColor(item, scale)
                                            }
                                        }
                                        // 当前项以外的两边的项缩小比例很快达到极限值
                                        -1, -2, 1, 2 -> {
                                            viewHolder.itemView.also { item ->
                                                item.scaleX = scale / 2
                                                item.scaleY = scale / 2
                                                view.updateItemColor(item, scale / 2)
                                            }
                                        }
                                        else -> return@also

                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    init {
        initViews()
    }

    /**
     * Returns the first visible position, up to the last visible one, whose view's top..bottom
     * spans half the list height. Child top and bottom are relative to the list, so they compare directly with
     * rv.height / 2. If no view matches, or the layout manager isn't a LinearLayoutManager, it
     * falls back to the index of defaultYob.
     */
    private fun getCenterPosition(): Int {

        val defaultPos = yobData.indexOf(defaultYob)

        recyclerView?.also { rv ->
            (rv.layoutManager as? LinearLayoutManager)?.also { lm ->
                val first = lm.findFirstVisibleItemPosition()
                val end = lm.findLastVisibleItemPosition()

                for (i in first..end) {
                    val vi = lm.findViewByPosition(i)
                    vi?.also { view ->
                        val vt = view.top
                        val vb = view.bottom
                        val center = rv.height / 2
                        if (vt <= center && vb >= center) {
                            return i
                        }
                    }
                }
            }
        }
        return defaultPos
    }

    /**
     * Looks up the centred year; when the index is out of range it falls back to defaultYob, so
     * the value returned is never null.
     */
    fun getYOB(): Int? {
        return yobData.getOrNull(getCenterPosition()) ?: defaultYob
    }

    /**
     * Gaussian of the distance from child to the centred position, amplitude·e^(−x²/(2d²)) + base,
     * so the result lies in (base, base+amplitude].
     */
    private fun calculateScale(
        view: RecyclerView,
        child: Int,
        baseScale: Float,
        amplitude: Float,
        decentration: Double
    ): Float {
        // y is the centred item's position index, and it is subtracted from the child's position
        // index.
        val y = getCenterPosition()
        // Only the square of this offset is used, so its sign doesn't matter; offset 2 with d 2.2
        // gives e^(−4/9.68) ≈ 0.66 and a scale of about 0.83 before halving.
        val absY = (child - y).toDouble()
        // y=a*e^( - x^2 / (2 * d^2) ) + c
        // 其中e为自然对数的底（2.718281828459045），a为Y比例，d偏转距离用于控制中心项与相邻项间的Y比例差，c为基础比例
        return (E.pow(-absY.pow(2) / (2 * decentration.pow(2))) * amplitude + baseScale).toFloat()
    }

    private fun updateItemColor(
        view: View,
        scale: Float
    ) {
        // Fraction along the colour ramp: scale 1.0 (the centred row) gives 0 and the first
        // colour, while scale 0.48 gives 0.52, so smaller rows move toward the second colour.
        val color = (1 - scale) / 1f
        view.findViewById<TextView?>(R.id.text_view)?.also { textView ->
            val fromColor = Color.parseColor("#ffffff")    // 白色
            val toColor = Color.parseColor("#222222") // 黑色
            val evaluate = colorEvaluator.evaluate(
                color,
                fromColor,
                toColor
            ) // 通过color取fromColor到toColor间的中间色
            textView.setTextColor(evaluate as Int)
        }
    }


    /**
     * Builds the year list and selects the default; throws IllegalArgumentException when start >
     * end or when default lies outside start..end.
     */
    fun setYobRange(start: Int, end: Int, default: Int) {
        if (start > end) {
            throw IllegalArgumentException("start value($start) should not bigger than end value($end)!")
        }

        if (start > default || end < default) {
            throw IllegalArgumentException("default value($default) should range of start value($start)~end value($end)!")
        }

        // Inclusive count; for example, 1950..2000 gives 51 years, and default 1990 lands at index
        // 40.
        val dataLength = end - start + 1
        val data = IntArray(dataLength)

        for (i in 0 until dataLength) {
            data[i] = start + i
        }

        yobData = data
        defaultYob = default

        recyclerView?.scrollToPosition(yobData.indexOf(defaultYob))
    }


    class ChooserViewHolder(
        itemView: View
    ) : BaseViewHolder(itemView) {
        val textView: TextView? = itemView.findViewById(R.id.text_view) as TextView?
    }

    /**
     * Inner so it can read the chooser's yobData for both its item count and its labels.
     */
    inner class ChooserAdapter : RecyclerView.Adapter<BaseViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
            return ChooserViewHolder(
                ViewInflater.inflate(R.layout.item_yob_chooser, parent)
            )
        }

        override fun getItemCount(): Int {
            return yobData.size
        }

        override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {

            (holder as? ChooserViewHolder)?.also { vh ->
                vh.textView?.text = yobData[position].toString()
            }

        }

    }


}
