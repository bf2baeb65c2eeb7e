/*
 * Lists Job entries on a detail screen. The inherited adapter supplies rows from the data helper,
 * and every row is inflated from the shared career item layout. Binding gives the holder the
 * entry, a not-last flag and the row position.
 */
package com.veltadex.mentor.feature.me.view.adapter

import android.view.ViewGroup

import com.veltadex.mentor.R
import com.veltadex.mentor.common.model.helper.DataListDataHelper
import com.veltadex.mentor.common.view.adapter.SingleDataListAdapter
import com.veltadex.mentor.common.view.util.LayoutInflaterUtils
import com.veltadex.mentor.feature.me.view.viewholder.DetailCareerItemViewHolder
import com.veltadex.mentor.feature.sensorsanalytics.controller.helper.SaAppViewScreenHelper
import com.veltadex.mentor.mentorv1.model.Job

class DetailCareerListAdapter constructor(dataHelper: DataListDataHelper<Job>,
                                          saAppViewScreenHelper: SaAppViewScreenHelper)
    : SingleDataListAdapter<Job, DetailCareerItemViewHolder>(dataHelper, saAppViewScreenHelper) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DetailCareerItemViewHolder {
        val itemView = LayoutInflaterUtils.inflate(R.layout.item_career_item_layout, parent)
        return DetailCareerItemViewHolder(itemView)
    }

    override fun onBindViewHolder(viewHolder: DetailCareerItemViewHolder, position: Int) {
        // The flag is false only when position equals itemCount - 1. With 3 items, rows 0 and 1
        // get true and row 2 gets false. The position itself is also passed on.
        viewHolder.updateView((getItemInfo(position) as SingleDataItemInfo).data,
                position != itemCount - 1, position)
    }

}
