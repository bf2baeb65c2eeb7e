/*
 * Shows at most six recommendations in a grid. setRecommendList copies the non-null entries into
 * the adapter's own list and refreshes, and binding reads from that copy by position.
 */
package com.veltadex.mentor.feature.collection.view.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.veltadex.mentor.R
import com.veltadex.mentor.common.view.util.LayoutInflaterUtils
import com.veltadex.mentor.feature.collection.view.holder.CollectRecommendItemViewHolder
import com.veltadex.mentor.mentorv1.model.StarRecommend

class CollectRecommendGridAdapter() : RecyclerView.Adapter<CollectRecommendItemViewHolder>() {

    private val recommendList: MutableList<StarRecommend> = arrayListOf()

    /**
     * A null list leaves the adapter empty, and null entries are dropped. For example, [a, null,
     * b] gives two items.
     */
    fun setRecommendList(newRecommendList: List<StarRecommend?>?) {
        this.recommendList.clear()
        if (newRecommendList != null) {
            for (recommend in newRecommendList) {
                if (recommend != null) {
                    this.recommendList.add(recommend)
                }
            }
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        // Caps the row count at six. With 8 items only positions 0 to 5 are requested, so the
        // indexing in onBindViewHolder stays in range.
        return if (this.recommendList.size <= 6) { this.recommendList.size } else { 6 }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CollectRecommendItemViewHolder {
        val view = LayoutInflaterUtils.inflate(R.layout.item_collect_recommend, parent, false)
        return CollectRecommendItemViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: CollectRecommendItemViewHolder, position: Int) {
        viewHolder.updateView(this.recommendList[position])
    }

}
