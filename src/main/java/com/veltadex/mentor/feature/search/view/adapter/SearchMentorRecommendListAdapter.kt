/*
 * Shows recommended mentors, one SearchMentorRecommendViewHolder row per MentorLite. The keyword
 * and saFrom values given at construction are passed unchanged to every row, together with a rank
 * string for that row.
 */
package com.veltadex.mentor.feature.search.view.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.veltadex.mentor.R
import com.veltadex.mentor.common.view.util.LayoutInflaterUtils
import com.veltadex.mentor.feature.search.view.viewholder.SearchMentorRecommendViewHolder
import com.veltadex.mentor.mentorv1.model.MentorLite

class SearchMentorRecommendListAdapter(
        private val mentorList: List<MentorLite>?,
        private val keyWord: String?,
        private val saFrom: String?) : RecyclerView.Adapter<com.veltadex.mentor.feature.search.view.viewholder.SearchMentorRecommendViewHolder>() {

    /**
     * A null list counts as empty, so no rows are created or bound.
     */
    override fun getItemCount() = mentorList?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): com.veltadex.mentor.feature.search.view.viewholder.SearchMentorRecommendViewHolder {
        val itemView = LayoutInflaterUtils.inflate(R.layout.item_search_mentor_recommend, parent)

        return com.veltadex.mentor.feature.search.view.viewholder.SearchMentorRecommendViewHolder(itemView)
    }

    override fun onBindViewHolder(viewHolder: com.veltadex.mentor.feature.search.view.viewholder.SearchMentorRecommendViewHolder, position: Int) {
        // The rank string starts at one, so position 0 gives "1" and position 4 gives "5".
        viewHolder.updateView(mentorList?.get(position), saFrom, (position + 1).toString(), keyWord)
    }
}
