/*
 * Lists ProjectExperiences entries on a detail screen. Rows come from the inherited adapter and
 * data helper, and all of them share the career item layout. Binding passes the entry, whether the
 * row is not the last one, and its position to the holder.
 */
package com.veltadex.mentor.feature.me.view.adapter

import android.view.ViewGroup

import com.veltadex.mentor.R
import com.veltadex.mentor.common.model.helper.DataListDataHelper
import com.veltadex.mentor.common.view.adapter.SingleDataListAdapter
import com.veltadex.mentor.common.view.util.LayoutInflaterUtils
import com.veltadex.mentor.feature.me.view.viewholder.DetailProjectItemViewHolder
import com.veltadex.mentor.feature.sensorsanalytics.controller.helper.SaAppViewScreenHelper
import com.veltadex.mentor.mentorv1.model.ProjectExperiences

class DetailProjectListAdapter constructor(dataHelper: DataListDataHelper<ProjectExperiences>,
                                           saAppViewScreenHelper: SaAppViewScreenHelper)
    : SingleDataListAdapter<ProjectExperiences, DetailProjectItemViewHolder>(dataHelper, saAppViewScreenHelper) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DetailProjectItemViewHolder {
        val itemView = LayoutInflaterUtils.inflate(R.layout.item_career_item_layout, parent)
        return DetailProjectItemViewHolder(itemView)
    }

    override fun onBindViewHolder(viewHolder: DetailProjectItemViewHolder, position: Int) {
        // The second argument compares position with itemCount - 1. For example, with 5 items,
        // only row 4 receives false.
        viewHolder.updateView((getItemInfo(position) as SingleDataItemInfo).data,
                position != itemCount - 1, position)
    }

}
