package com.veltadex.mentor.common.util.view

import androidx.core.text.HtmlCompat

/**
 * Turns an HTML string resource into styled text for a TextView.
 */
object HtmlTextFormatter {

    @JvmStatic
    fun format(html: String?): CharSequence {
        return HtmlCompat.fromHtml(html ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY)
    }
}
