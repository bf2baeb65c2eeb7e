/*
 * Draws one prestige row as a bar that holds a name and a score, and the bar's width can grow to a
 * share of the row. updateView first resets the bar to wrap its content. It then posts
 * expandPrestigeConstraintLayout, which runs after layout and switches the bar to a percentage
 * width only when that width would be larger than the content.
 */
package com.veltadex.mentor.feature.mentor.view.viewholder

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.veltadex.mentor.R
import com.veltadex.mentor.common.view.viewholder.GKViewHolder

class PrestigeItemViewHolder(
    itemView: View
) : GKViewHolder(itemView) {

    private val prestigeConstraintLayout = findViewById<ConstraintLayout>(R.id.cl_prestige)
    private val nameTextView = findViewById<TextView>(R.id.tv_name)
    private val scoreTextView = findViewById<TextView>(R.id.tv_score)

    fun updateView(percentageWidth: Float?, name: String?, score: Int?) {

        val prestigeConstraintLayoutParams = prestigeConstraintLayout.layoutParams as ConstraintLayout.LayoutParams
        val scoreTextViewParams = scoreTextView.layoutParams as ConstraintLayout.LayoutParams

        // The bar first wraps its content and the score sits right after the name; a positive
        // width then expands it. The params are rewritten on every bind because holders are reused.
        prestigeConstraintLayoutParams.matchConstraintDefaultWidth = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT_WRAP
        scoreTextViewParams.startToEnd = R.id.tv_name
        scoreTextViewParams.endToEnd = ConstraintLayout.LayoutParams.UNSET
        prestigeConstraintLayout.layoutParams = prestigeConstraintLayoutParams
        scoreTextView.layoutParams = scoreTextViewParams
        // A null or non-positive width keeps the wrapped bar, so the score stays beside the name.
        if (percentageWidth != null && percentageWidth > 0) {
            // The expansion is posted so that the bar's measuredWidth reflects its wrapped content
            // when the comparison runs.
            prestigeConstraintLayout.post {
                expandPrestigeConstraintLayout(percentageWidth)
            }
        }

        nameTextView.text = name
        scoreTextView.text = score?.toString()

    }

    private fun expandPrestigeConstraintLayout(percentageWidth: Float) {

        val constraintLayoutWidth = prestigeConstraintLayout.measuredWidth

        // The bar grows only when the target is wider. For example, with a 1000 px row and 0.6 the
        // target is 600 px, so a bar already 700 px wide keeps its wrapped layout.
        if (itemView.measuredWidth * percentageWidth > constraintLayoutWidth) {

            val prestigeConstraintLayoutParams = prestigeConstraintLayout.layoutParams as ConstraintLayout.LayoutParams
            val scoreTextViewParams = scoreTextView.layoutParams as ConstraintLayout.LayoutParams

            prestigeConstraintLayoutParams.matchConstraintDefaultWidth = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT_PERCENT
            prestigeConstraintLayoutParams.matchConstraintPercentWidth = percentageWidth
            // The score is detached from the name and pinned to the end of its parent
            // ConstraintLayout.
            scoreTextViewParams.startToEnd = ConstraintLayout.LayoutParams.UNSET
            scoreTextViewParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID

            prestigeConstraintLayout.layoutParams = prestigeConstraintLayoutParams
            scoreTextView.layoutParams = scoreTextViewParams
        }

    }

}
