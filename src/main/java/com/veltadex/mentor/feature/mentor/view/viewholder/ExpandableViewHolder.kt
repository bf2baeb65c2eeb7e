/*
 * Shows a titled section whose text and image list sit in an IntroductionLinearLayout that can
 * expand or shrink. isExpand is the only state: the expand and shrink listeners flip it, resize
 * the layout and, after the next layout pass, call updateExpandButton. That call sets the button's
 * text, arrow and listener to the opposite action. The title is fixed at construction, while
 * updateView sets the content and images on each bind.
 */
package com.veltadex.mentor.feature.mentor.view.viewholder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.qiniu.ZHImageInfo
import com.veltadex.mentor.common.view.util.ResUtil
import com.veltadex.mentor.common.view.viewholder.GKViewHolder
import com.veltadex.mentor.feature.mentor.view.adapter.ImageListAdapter
import com.veltadex.mentor.feature.mentor.view.customview.IntroductionLinearLayout

class ExpandableViewHolder(itemView: View, title: String?) : GKViewHolder(itemView) {

    /**
     * Public so an adapter can read or restore it; changing it alone updates neither the layout
     * nor the button.
     */
    var isExpand = false
    val expandableLinearLayout = findViewById<IntroductionLinearLayout>(R.id.expandable_linear_layout)
    private val titleView = findViewById<TextView>(R.id.tv_title)
    private val contentView = findViewById<TextView>(R.id.tv_content)
    private val imagesRecyclerView = findViewById<RecyclerView>(R.id.rv_images)
    val expandButton = findViewById<TextView>(R.id.tv_btn_expand)

    private val expand = object : GKOnClickListener() {
        override fun onClick(viewId: Int, view: View) {
            isExpand = true
            expandableLinearLayout.expandOrShrink(isExpand)
            // 展开后内容不超过默认高度时隐藏按钮
            expandableLinearLayout.post(object : Runnable {
                override fun run() {
                    // If the expanded content fits within the default height, the button is hidden
                    // because there is nothing to fold.
                    if (expandableLinearLayout.measuredHeight <= itemView.resources.getDimensionPixelSize(R.dimen.introduction_default_height)) {
                        expandButton.visibility = View.GONE
                    } else {
                        expandButton.visibility = View.VISIBLE
                        updateExpandButton()
                    }
                }
            })
        }
    }

    private val shrink = object : GKOnClickListener() {
        override fun onClick(viewId: Int, view: View) {
            isExpand = false
            expandableLinearLayout.expandOrShrink(isExpand)
            // Posted like expand, so the button update follows the shrink layout pass.
            itemView.post(object : Runnable {
                override fun run() {
                    updateExpandButton()
                }
            })
        }
    }

    init {
        titleView.text = title
        // Until the first tap, the button's text and arrow come from the layout, since
        // updateExpandButton has not run yet.
        expandButton.setOnClickListener(expand)
    }

    fun updateExpandButton() {
        val context = itemView.context
        expandButton.text = if (isExpand)
            context.getString(R.string.fold_button) else context.getString(R.string.expand_button)
        expandButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
                if (isExpand) ResUtil.getDrawable(context, R.drawable.icon_arrow_up)
                else  ResUtil.getDrawable(context, R.drawable.icon_arrow_down), null)
        // Swapping the listener keeps the next tap doing the opposite of the current state.
        expandButton.setOnClickListener(if (isExpand) shrink else expand)
    }

    fun updateView(content: String?, images: List<ZHImageInfo>?) {
        if (!content.isNullOrEmpty()) {
            contentView.text = content
            contentView?.visibility = View.VISIBLE
        } else contentView?.visibility = View.GONE

        // A null image list becomes an empty adapter, and a new adapter is set on every bind.
        imagesRecyclerView.adapter = ImageListAdapter(images ?: ArrayList())
    }
}
