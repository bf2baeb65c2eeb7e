/*
 * Adapter for a stack of recommended mentor cards, backed by the caller's own mutable list, so
 * removals here also change that list. The first item is the current card: getLikedMentorId reads
 * it and deleteFirstItem drops it.
 */
package com.veltadex.mentor.feature.guide.view.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.veltadex.mentor.R
import com.veltadex.mentor.common.view.util.LayoutInflaterUtils
import com.veltadex.mentor.feature.guide.view.viewholder.RecommendedMentorViewHolder
import com.veltadex.mentor.mentorv1.model.GuidanceMentor

class RecommendedMentorAdapter(private val mentorList: MutableList<GuidanceMentor>) : RecyclerView.Adapter<RecommendedMentorViewHolder>() {

    fun deleteFirstItem() {
        // removeAt(0) throws IndexOutOfBoundsException if the list is empty.
        mentorList.removeAt(0)
        // Notifying after the removal keeps the RecyclerView's item count in step with the list.
        notifyItemRemoved(0)
    }

    /**
     * Gives null when no cards remain. Read it before deleteFirstItem to get the id of the card
     * being removed.
     */
    fun getLikedMentorId(): String? = mentorList.getOrNull(0)?.uid

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecommendedMentorViewHolder {
        val view = LayoutInflaterUtils.inflate(R.layout.item_recomended_mentor, parent)

        return RecommendedMentorViewHolder(view)
    }

    override fun onBindViewHolder(viewHodler: RecommendedMentorViewHolder, position: Int) {

        viewHodler.updateView(mentorList[position])
    }

    override fun getItemCount(): Int {
        return mentorList.size
    }
}
