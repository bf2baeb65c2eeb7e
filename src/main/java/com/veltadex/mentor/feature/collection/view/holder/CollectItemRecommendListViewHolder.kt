/*
 * Shows a row of recommended mentors as a nested list inside the collection list. The nested
 * RecyclerView and its CollectRecommendGridAdapter are created once per holder in init. Each later
 * bind only pushes a new list into that same adapter through updateView, so the adapter instance
 * survives recycling.
 */
package com.veltadex.mentor.feature.collection.view.holder

import android.view.View

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView

import com.veltadex.mentor.R
import com.veltadex.mentor.common.view.viewholder.GKViewHolder
import com.veltadex.mentor.feature.collection.view.adapter.CollectRecommendGridAdapter
import com.veltadex.mentor.mentorv1.model.StarRecommend

class CollectItemRecommendListViewHolder(
    itemView: View
) : GKViewHolder(itemView) {

    private val recyclerViewRecommendList: RecyclerView?
    private val collectRecommendGridAdapter: CollectRecommendGridAdapter

    init {
        this.recyclerViewRecommendList = itemView.findViewById(R.id.recycler_view_recommend)
        // Fixed size is turned off so the nested list can re-measure itself when the number of
        // recommendations changes.
        this.recyclerViewRecommendList?.setHasFixedSize(false)
        this.recyclerViewRecommendList?.itemAnimator = DefaultItemAnimator()
        this.collectRecommendGridAdapter = CollectRecommendGridAdapter()
        this.recyclerViewRecommendList?.adapter = collectRecommendGridAdapter
    }

    /**
     * A null list is passed to the adapter unchanged; what happens then is decided by
     * setRecommendList.
     */
    fun updateView(starRecommendList: List<StarRecommend>?) {
        collectRecommendGridAdapter.setRecommendList(starRecommendList)
    }

}
