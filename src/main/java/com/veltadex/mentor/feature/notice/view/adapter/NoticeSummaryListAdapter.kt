/*
 * Feeds NoticeSummary items from the shared data helper into NoticeSummaryViewHolder rows. Every
 * view type inflates the same row layout.
 */
package com.veltadex.mentor.feature.notice.view.adapter

import android.view.ViewGroup

import com.veltadex.mentor.R
import com.veltadex.mentor.common.model.helper.DataListDataHelper
import com.veltadex.mentor.common.view.adapter.SingleDataListAdapter
import com.veltadex.mentor.common.view.util.LayoutInflaterUtils
import com.veltadex.mentor.feature.notice.view.viewholder.NoticeSummaryViewHolder
import com.veltadex.mentor.feature.sensorsanalytics.controller.helper.SaAppViewScreenHelper
import com.veltadex.mentor.mentorhornv1.model.NoticeSummary

class NoticeSummaryListAdapter (dataHelper: DataListDataHelper<NoticeSummary>, saAppViewScreenHelper: SaAppViewScreenHelper) :
        SingleDataListAdapter<NoticeSummary, NoticeSummaryViewHolder>(dataHelper, saAppViewScreenHelper) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NoticeSummaryViewHolder =
            NoticeSummaryViewHolder(LayoutInflaterUtils.inflate(R.layout.item_notice_summary, parent))

    override fun onBindViewHolder(viewHolder: NoticeSummaryViewHolder, position: Int) {
        // The divider shows on every row but the last: with itemCount 3, positions 0 and 1 pass
        // true and position 2 passes false. The cast expects every item info here to be a
        // SingleDataItemInfo.
        viewHolder.updateView((getItemInfo(position) as SingleDataListAdapter.SingleDataItemInfo).data,
                position < itemCount - 1)
    }
}
