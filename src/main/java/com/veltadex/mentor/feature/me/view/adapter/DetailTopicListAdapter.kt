/*
 * Shows a list of Topic items, held by the DataListDataHelper that the SingleDataListAdapter base
 * manages, using rows inflated from item_topic_item_layout. The base class turns a position into
 * an ItemInfo, and this adapter only creates one DetailTopicItemViewHolder per row and hands it
 * the Topic stored in that info.
 */
package com.veltadex.mentor.feature.me.view.adapter

import android.view.ViewGroup

import com.veltadex.mentor.R
import com.veltadex.mentor.common.model.helper.DataListDataHelper
import com.veltadex.mentor.common.view.adapter.GKListAdapter
import com.veltadex.mentor.common.view.adapter.SingleDataListAdapter
import com.veltadex.mentor.common.view.util.LayoutInflaterUtils
import com.veltadex.mentor.feature.me.view.viewholder.DetailTopicItemViewHolder
import com.veltadex.mentor.feature.sensorsanalytics.controller.helper.SaAppViewScreenHelper
import com.veltadex.mentor.mentorv1.model.Topic

class DetailTopicListAdapter(dataHelper: DataListDataHelper<Topic>,
                             saAppViewScreenHelper: SaAppViewScreenHelper)
    : SingleDataListAdapter<Topic, DetailTopicItemViewHolder>(dataHelper,
        saAppViewScreenHelper) {

    /**
     * Every row has the same layout, so viewType is ignored.
     */
    override fun onCreateViewHolder(parent: ViewGroup,
                                    viewType: Int): DetailTopicItemViewHolder {
        val view = LayoutInflaterUtils.inflate(
                R.layout.item_topic_item_layout, parent)
        return DetailTopicItemViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: DetailTopicItemViewHolder,
                                  position: Int) {
        val itemInfo: GKListAdapter.ItemInfo = getItemInfo(position)
        // The casts assume every position's ItemInfo is a SingleDataItemInfo whose data is a
        // Topic; any other info or data type throws ClassCastException here. The true flag and the
        // position go to the holder unchanged.
        viewHolder.updateView((itemInfo as SingleDataListAdapter.SingleDataItemInfo<*>).data as Topic,
                true, position)
    }

}
