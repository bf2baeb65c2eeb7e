package com.veltadex.mentor.common.widget.text

import android.widget.TextView

/**
 * Sets text on a view that may be gone already.
 */
object TextViewHelper {

    @JvmStatic
    fun setText(textView: TextView?, text: CharSequence?) {
        textView?.text = text
    }
}
