/*
 * Shows a flat list of professional-field tags. setTagList fills the adapter's own list from the
 * caller's list and then redraws everything. The count and row callbacks read only that private
 * list, so a later change to the caller's list shows up only after setTagList is called again.
 */
package com.veltadex.mentor.feature.me.view.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.veltadex.mentor.R
import com.veltadex.mentor.common.view.util.LayoutInflaterUtils
import com.veltadex.mentor.feature.me.view.viewholder.BasicInfoProfessionalFieldTagViewHolder
import com.veltadex.mentor.mentorv1.model.TagChild

import java.util.ArrayList

class BasicInfoProfessionalFieldTagAdapter : RecyclerView.Adapter<BasicInfoProfessionalFieldTagViewHolder>() {

    private val tagList: MutableList<TagChild> = ArrayList()

    /**
     * Null input empties the adapter, and null entries are dropped. For example, [a, null, b]
     * gives two rows.
     */
    fun setTagList(newTagList: List<TagChild?>?) {
        tagList.clear()
        newTagList?.forEach {
            if (it != null) {
                tagList.add(it)
            }
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return tagList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BasicInfoProfessionalFieldTagViewHolder {
        val itemView = LayoutInflaterUtils.inflate(R.layout.item_baisc_info_professional_field_tag_layout, parent, false)
        return BasicInfoProfessionalFieldTagViewHolder(itemView)
    }

    override fun onBindViewHolder(viewHolder: BasicInfoProfessionalFieldTagViewHolder, position: Int) {
        viewHolder.updateView(tagList[position])
    }

}
