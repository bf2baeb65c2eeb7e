/*
 * Adapts a tag name for the picker, which displays it unchanged.
 */
package com.veltadex.mentor.feature.me.model

import com.contrarywind.interfaces.IPickerViewData

data class PickerViewTag(
    val tagName: String
) : IPickerViewData {

    override fun getPickerViewText(): String {
        return tagName
    }
}
