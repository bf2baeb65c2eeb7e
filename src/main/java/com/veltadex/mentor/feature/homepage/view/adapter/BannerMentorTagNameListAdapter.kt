/*
 * Shows one banner row per tag child, and each row is bound by BannerMentorTagNameViewHolder. The
 * list is fixed when the adapter is built, and a null list gives zero rows.
 */
package com.veltadex.mentor.feature.homepage.view.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.veltadex.mentor.R
import com.veltadex.mentor.common.view.util.LayoutInflaterUtils
import com.veltadex.mentor.feature.homepage.view.viewholder.BannerMentorTagNameViewHolder
import com.veltadex.mentor.mentorv1.model.TagChild

class BannerMentorTagNameListAdapter(private val tagChildList:List<TagChild>?) :RecyclerView.Adapter<BannerMentorTagNameViewHolder>() {

    override fun getItemCount(): Int {
        return tagChildList?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BannerMentorTagNameViewHolder {
        return BannerMentorTagNameViewHolder(LayoutInflaterUtils.inflate(R.layout.item_banner_mentor_tag_name,parent))
    }

    override fun onBindViewHolder(viewHolder: BannerMentorTagNameViewHolder, position: Int) {
        // Because the count is zero for a null list, get is called only when the list exists.
        viewHolder.updateView(tagChildList?.get(position))
    }

}
