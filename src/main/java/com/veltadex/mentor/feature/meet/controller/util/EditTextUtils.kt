/*
 * Checks whether an EditText's text is taller than its padded visible height and so can scroll
 * vertically.
 */
package com.veltadex.mentor.feature.meet.controller.util

import android.widget.EditText

fun EditText.canVerticalScroll(): Boolean {
    //scrollY大于0时，说明内容超出了上边界
    val scrollY = this.scrollY
    val layout = this.layout
    //edittext 可见高度
    val editTextViewHeight = this.height - this.compoundPaddingTop - this.compoundPaddingBottom
    //edittext 文本高度
    val editTextContentHeight: Int = layout.height
    val scrollRange = editTextContentHeight - editTextViewHeight
    if (scrollRange == 0) return false
    // Example: text 500 in a view of 300 gives a range of 200 and true at scrollY 0; text shorter
    // than the view gives a negative range and false at scrollY 0.
    return scrollY > 0 || scrollY < scrollRange - 1
}
