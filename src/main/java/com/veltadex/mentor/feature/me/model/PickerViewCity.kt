/*
 * Adapts a city name for the picker, which displays it unchanged.
 */
package com.veltadex.mentor.feature.me.model

import com.contrarywind.interfaces.IPickerViewData

data class PickerViewCity(
    val city: String
) : IPickerViewData {

    override fun getPickerViewText(): String {
        return city
    }
}
