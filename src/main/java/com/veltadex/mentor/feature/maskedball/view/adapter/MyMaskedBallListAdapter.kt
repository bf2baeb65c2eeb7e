/*
 * Shows the user's parties from a data list helper. Each row is a MaskedBallViewHolder bound with
 * the page id and both flags set to true; the base adapter handles item lookup.
 */
package com.veltadex.mentor.feature.maskedball.view.adapter

import android.view.ViewGroup
import com.veltadex.mentor.R
import com.veltadex.mentor.api.model.MaskedBallItem
import com.veltadex.mentor.common.model.helper.DataListDataHelper
import com.veltadex.mentor.common.view.adapter.SingleDataListAdapter
import com.veltadex.mentor.common.view.util.LayoutInflaterUtils
import com.veltadex.mentor.feature.maskedball.view.viewholder.MaskedBallViewHolder
import com.veltadex.mentor.feature.sensorsanalytics.controller.helper.SaAppViewScreenHelper

/**
 * The user's own parties, each with its status and unread count.
 */
class MyMaskedBallListAdapter(
        dataHelper: DataListDataHelper<MaskedBallItem>,
        saAppViewScreenHelper: SaAppViewScreenHelper,
        private val pageId: Int
) : SingleDataListAdapter<MaskedBallItem, MaskedBallViewHolder>(dataHelper, saAppViewScreenHelper) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MaskedBallViewHolder {
        return MaskedBallViewHolder(LayoutInflaterUtils.inflate(R.layout.item_masked_ball_new, parent))
    }

    override fun onBindViewHolder(viewHolder: MaskedBallViewHolder, position: Int) {
        // The cast expects every position to hold a single data item; any other item info kind
        // would throw here.
        val item = (getItemInfo(position) as SingleDataItemInfo<MaskedBallItem>).data
        viewHolder.bind(item, true, true, pageId)
    }
}
