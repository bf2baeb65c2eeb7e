/*
 * Wraps a tag id and name so the picker displays the name.
 */
package com.veltadex.mentor.feature.me.model

import com.contrarywind.interfaces.IPickerViewData

data class PickerViewChildTag(
    val tagId: Int,
    val tagName: String
) : IPickerViewData {

    override fun getPickerViewText(): String {
        return tagName
    }
}
