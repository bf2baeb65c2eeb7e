/*
 * Pairs an adapter item view type with a boolean status for that item type.
 */
package com.veltadex.mentor.feature.me.model.event

import com.veltadex.mentor.feature.me.view.adapter.EditMyInformationListAdapter

class ChexBoxStatusChangeEvent(val itemType: EditMyInformationListAdapter.ItemViewType, val status:Boolean)
