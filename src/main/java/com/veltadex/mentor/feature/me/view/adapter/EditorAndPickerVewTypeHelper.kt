/*
 * Holds two int view-type constants, for the editor and the date picker.
 */
package com.veltadex.mentor.feature.me.view.adapter

object EditorAndPickerVewTypeHelper {

    const val EDITOR = 0
    const val DATE_PICKER = 1
}
