/*
 * A RecyclerView adapter that shows FundHistory entries from a DataListDataHelper, with the base
 * SingleDataListAdapter supplying item lookup and the analytics helper. Each holder is built by
 * inflating item_new_fund_history into the parent.
 */
package com.veltadex.mentor.feature.balance.view.adapter

import android.view.ViewGroup
import com.veltadex.mentor.R
import com.veltadex.mentor.common.model.helper.DataListDataHelper
import com.veltadex.mentor.common.view.adapter.SingleDataListAdapter
import com.veltadex.mentor.common.view.util.LayoutInflaterUtils
import com.veltadex.mentor.feature.balance.view.viewholder.NewFundHistoryViewHolder
import com.veltadex.mentor.feature.sensorsanalytics.controller.helper.SaAppViewScreenHelper
import com.veltadex.mentor.mentorbankv1.model.FundHistory

class NewFundHistoryListAdapter(
    dataHelper: DataListDataHelper<FundHistory>,
    saAppViewScreenHelper: SaAppViewScreenHelper
) : SingleDataListAdapter<FundHistory, NewFundHistoryViewHolder>(
    dataHelper, saAppViewScreenHelper
) {

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NewFundHistoryViewHolder {
    return NewFundHistoryViewHolder(LayoutInflaterUtils.inflate(R.layout.item_new_fund_history, parent))
  }

  override fun onBindViewHolder(viewHolder: NewFundHistoryViewHolder, position: Int) {
    // The item info at this position must be a SingleDataItemInfo, or the cast throws. Its data
    // goes straight to the holder's updateView.
    viewHolder.updateView(((getItemInfo(position) as SingleDataItemInfo).data))
  }

}
