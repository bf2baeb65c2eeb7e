/*
 * Forwards each price tag toggle as an event on the app event bus. The position must be non-null,
 * or !! throws NullPointerException.
 */
package com.veltadex.mentor.feature.search.view.viewholder

import android.view.View
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.feature.search.model.event.TagPriceCheckBoxStatusChangeEvent

class SortFilterTagItemPriceViewHolder(itemView: View) : SortFilterTagItemBaseViewHolder(itemView) {
    override fun checkedChanged(position: Int?, isChecked: Boolean) {
        GKEventBus.post(TagPriceCheckBoxStatusChangeEvent(position!!, isChecked))
    }

}
