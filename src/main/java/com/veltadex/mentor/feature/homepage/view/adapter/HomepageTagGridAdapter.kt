/*
 * Feeds a RecyclerView with homepage tags: setTagList copies the non-null tags into the adapter's
 * own list and redraws every row. Each bound row gets its tag plus the fixed string "home_label".
 * Every view holder the adapter creates receives the SaAppViewScreenHelper passed in here.
 */
package com.veltadex.mentor.feature.homepage.view.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.veltadex.mentor.R
import com.veltadex.mentor.common.view.util.LayoutInflaterUtils
import com.veltadex.mentor.feature.homepage.view.viewholder.HomepageTagViewHolder
import com.veltadex.mentor.feature.sensorsanalytics.controller.helper.SaAppViewScreenHelper
import com.veltadex.mentor.mentorboardv1.model.HomepageTag

class HomepageTagGridAdapter(val saAppViewScreenHelper: SaAppViewScreenHelper) :
    RecyclerView.Adapter<HomepageTagViewHolder>() {

    private val tagList: MutableList<HomepageTag> = ArrayList()

    /**
     * Replaces the whole list rather than appending to it. A null list or null entries are left
     * out, so [a, null, b] shows two rows and null shows none.
     */
    fun setTagList(newTagList: List<HomepageTag?>?) {
        tagList.clear()
        if (newTagList != null) {
            for (tag in newTagList) {
                if (tag != null) {
                    tagList.add(tag)
                }
            }
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = tagList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomepageTagViewHolder {
        val convertView = LayoutInflaterUtils.inflate(R.layout.item_homepage_tag, parent, false)
        return HomepageTagViewHolder(convertView, saAppViewScreenHelper)
    }

    override fun onBindViewHolder(viewHolder: HomepageTagViewHolder, position: Int) {
        viewHolder.updateView(tagList[position], "home_label")
    }
}
