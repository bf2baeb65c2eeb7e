/*
 * Shows a list of PrestigeTags with one item_prestige_tag row per tag.
 */
package com.veltadex.mentor.feature.mentor.view.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.veltadex.mentor.R
import com.veltadex.mentor.common.view.util.LayoutInflaterUtils
import com.veltadex.mentor.feature.mentor.view.viewholder.PrestigeTagViewHolder
import com.veltadex.mentor.mentorv1.model.PrestigeTags

class PrestigeTagAdapter(
    private val tags: List<PrestigeTags>
) : RecyclerView.Adapter<PrestigeTagViewHolder>() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): PrestigeTagViewHolder {
        val view = LayoutInflaterUtils.inflate(R.layout.item_prestige_tag, parent)
        // There is a single view type, so viewType is ignored.
        return PrestigeTagViewHolder(view)
    }

    override fun getItemCount(): Int {
        return tags.size
    }

    override fun onBindViewHolder(holder: PrestigeTagViewHolder, position: Int) {
        // Binding hands the whole tag at that position to the holder.
        holder.updateView(tags[position])
    }
}
