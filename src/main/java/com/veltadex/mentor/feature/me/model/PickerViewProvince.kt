/*
 * Adapts a province name for the picker, which displays it unchanged.
 */
package com.veltadex.mentor.feature.me.model

import com.contrarywind.interfaces.IPickerViewData

data class PickerViewProvince(
    val province: String
) : IPickerViewData {

    override fun getPickerViewText(): String {
        return province
    }
}
