/*
 * Shows a mentor's tag children as rows. Each row is bound through SearchMentorTagNameViewHolder
 * with its TagChild and its position.
 */
package com.veltadex.mentor.feature.search.view.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.veltadex.mentor.R
import com.veltadex.mentor.common.view.util.LayoutInflaterUtils
import com.veltadex.mentor.feature.search.view.viewholder.SearchMentorTagNameViewHolder
import com.veltadex.mentor.mentorv1.model.TagChild

class SearchMentorTagNameListAdapter(private val tagChildList: List<TagChild>?) : RecyclerView.Adapter<com.veltadex.mentor.feature.search.view.viewholder.SearchMentorTagNameViewHolder>() {

    override fun getItemCount(): Int {
        // A null list gives zero rows, so onBindViewHolder is never reached with it.
        return tagChildList?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): com.veltadex.mentor.feature.search.view.viewholder.SearchMentorTagNameViewHolder {
        val itemView = LayoutInflaterUtils.inflate(R.layout.item_search_mentor_tag_name, parent)

        return com.veltadex.mentor.feature.search.view.viewholder.SearchMentorTagNameViewHolder(itemView)
    }

    override fun onBindViewHolder(viewHolder: com.veltadex.mentor.feature.search.view.viewholder.SearchMentorTagNameViewHolder, position: Int) {
        // The position is passed as is, not plus one as in the recommend adapter, so the holder
        // sees 0 for the first tag.
        viewHolder.updateView(tagChildList?.get(position), position)
    }
}
