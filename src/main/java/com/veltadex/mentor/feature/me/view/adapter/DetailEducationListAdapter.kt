/*
 * Lists Education entries on a detail screen. It reuses the same career item layout as the Job
 * list, with rows supplied by the inherited adapter from the data helper. Each row is bound with
 * its entry, a flag marking whether it is not last, and its position.
 */
package com.veltadex.mentor.feature.me.view.adapter

import android.view.ViewGroup

import com.veltadex.mentor.R
import com.veltadex.mentor.common.model.helper.DataListDataHelper
import com.veltadex.mentor.common.view.adapter.SingleDataListAdapter
import com.veltadex.mentor.common.view.util.LayoutInflaterUtils
import com.veltadex.mentor.feature.me.view.viewholder.DetailEducationItemViewHolder
import com.veltadex.mentor.feature.sensorsanalytics.controller.helper.SaAppViewScreenHelper
import com.veltadex.mentor.mentorv1.model.Education

class DetailEducationListAdapter constructor(dataHelper: DataListDataHelper<Education>,
                                             saAppViewScreenHelper: SaAppViewScreenHelper)
    : SingleDataListAdapter<Education, DetailEducationItemViewHolder>(dataHelper, saAppViewScreenHelper) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DetailEducationItemViewHolder {
        val itemView = LayoutInflaterUtils.inflate(R.layout.item_career_item_layout, parent)
        return DetailEducationItemViewHolder(itemView)
    }

    override fun onBindViewHolder(viewHolder: DetailEducationItemViewHolder, position: Int) {
        // The cast assumes each position yields a SingleDataItemInfo. With 2 items, row 0 gets
        // true and row 1 gets false.
        viewHolder.updateView((getItemInfo(position) as SingleDataItemInfo).data,
                position != itemCount - 1, position)
    }

}
