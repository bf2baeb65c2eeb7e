/*
 * Wraps a fixed url in a clickable text span, and each click passes that url to the given
 * callback.
 */
package com.veltadex.mentor.common.view.textstyle

import android.text.style.ClickableSpan
import android.view.View

/**
 * 点击时将url交给回调处理
 */
class CustomClickableSpan(private val url: String, private val clickedCallBack: (url: String) -> Unit) : ClickableSpan() {
    override fun onClick(widget: View) {
        clickedCallBack.invoke(url)
    }
}
