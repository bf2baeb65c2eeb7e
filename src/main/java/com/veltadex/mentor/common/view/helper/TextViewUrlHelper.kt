/*
 * Sets a TextView's text, finds web URLs with Linkify using a custom pattern, and then swaps each
 * resulting URLSpan for a CustomClickableSpan that passes the URL to a callback. A null receiver
 * does nothing, so callers may pass a view that is not present.
 */
package com.veltadex.mentor.common.view.helper

import android.text.Spannable
import android.text.style.URLSpan
import android.text.util.Linkify
import android.widget.TextView

import com.veltadex.mentor.common.view.textstyle.CustomClickableSpan
import com.veltadex.mentor.common.view.textstyle.CustomPatterns

fun TextView?.setTextWithUrlClickableSpan(sourceContent: String?, clickedCallBack: (content: String)->Unit) {
    this?.run {
        text = sourceContent
        setCustomClickableSpanImpl(this, clickedCallBack)
    }
}

// 对 textView 中的 url 进行自定义
private fun setCustomClickableSpanImpl(
    targetTextView: TextView,
    clickedCallBack: (content: String)->Unit
) {
    // Passing null as the scheme list keeps the matched text as the span URL without adding a
    // prefix.
    Linkify.addLinks(targetTextView, CustomPatterns.AUTOLINK_WEB_URL, null)
    setCustomClickableSpan(targetTextView, clickedCallBack)
}

// 对 textView 中的 url 进行自定义
private fun setCustomClickableSpan(
    targetTextView: TextView,
    clickedCallBack: (content: String) -> Unit
) {
    (targetTextView.text as? Spannable)?.run {
        // When Linkify found links it has already set the text to a Spannable. Otherwise the as?
        // cast yields null and nothing is replaced.
        val result = getSpans(0, length, URLSpan::class.java)
        if (result.isNotEmpty()) {
            for (span in result) {
                val start = getSpanStart(span)
                val end = getSpanEnd(span)
                // The old span is removed first so that only the custom span reacts to clicks. The
                // new span covers the same start and end as the old one.
                removeSpan(span)
                setSpan(
                    CustomClickableSpan(span.url, clickedCallBack),
                    start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }
        }
    }
}
