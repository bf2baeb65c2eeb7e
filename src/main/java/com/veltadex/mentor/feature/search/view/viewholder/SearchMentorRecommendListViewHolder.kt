/*
 * Shows a list of recommended mentors inside a single search row through a nested RecyclerView.
 * Each updateView call builds a fresh SearchMentorRecommendListAdapter from mentorList, keyWord
 * and saFrom. It replaces whatever adapter the recycled holder had before.
 */
package com.veltadex.mentor.feature.search.view.viewholder

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.veltadex.mentor.R
import com.veltadex.mentor.common.view.viewholder.GKViewHolder
import com.veltadex.mentor.feature.search.view.adapter.SearchMentorRecommendListAdapter
import com.veltadex.mentor.mentorv1.model.MentorLite

class SearchMentorRecommendListViewHolder(itemView: View)
    : GKViewHolder(itemView) {

    private val recyclerViewMentorList = itemView.findViewById<RecyclerView>(R.id.recycler_view_mentor_list)

    fun updateView(mentorList: List<MentorLite>?,
                   keyWord: String? = null,
                   saFrom: String? = null) {
        recyclerViewMentorList?.run {
            this.adapter = SearchMentorRecommendListAdapter(mentorList, keyWord, saFrom)
        }
    }
}
