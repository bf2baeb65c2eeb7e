/*
 * Relays a sort/filter tag checkbox toggle onto the app event bus as a
 * TagAppointmentCheckBoxStatusChangeEvent carrying the item position and new checked state.
 */
package com.veltadex.mentor.feature.search.view.viewholder

import android.view.View
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.feature.search.model.event.TagAppointmentCheckBoxStatusChangeEvent

class SortFilterTagItemAppointmentViewHolder(itemView: View) : SortFilterTagItemBaseViewHolder(itemView) {

    override fun checkedChanged(position: Int?, isChecked: Boolean) {
        GKEventBus.post(TagAppointmentCheckBoxStatusChangeEvent(position!!, isChecked))
    }

}
