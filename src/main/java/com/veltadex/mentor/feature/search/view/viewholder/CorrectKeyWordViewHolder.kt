/*
 * Shows a spelling-correction row in search results. One line names the corrected query whose
 * results are shown, and the other offers the user's original keyword. Tapping that keyword does
 * not search from here; it posts a CorrectKeyWordEvent tagged with targetPageId for whatever
 * listens on the event bus.
 */
package com.veltadex.mentor.feature.search.view.viewholder

import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.common.view.util.TextViewUtils
import com.veltadex.mentor.common.view.viewholder.GKViewHolder
import com.veltadex.mentor.feature.search.model.event.CorrectKeyWordEvent

class CorrectKeyWordViewHolder(itemView: View,
                               targetPageId: Int)
    : GKViewHolder(itemView) {

    private val textViewCorrectKeyWordHint = findViewById<TextView>(R.id.text_view_correct_key_word_hint)

    private val textViewKeyWordHint = findViewById<TextView>(R.id.text_view_key_word_hint)

    init {
        textViewKeyWordHint?.setOnClickListener(object : GKOnClickListener() {
            override fun onClick(viewId: Int, view: View) {
                GKEventBus.post(CorrectKeyWordEvent(targetPageId))
            }
        })
    }

    fun updateView(correctKeyWord: String?,
                   keyWord: String?) {
        textViewCorrectKeyWordHint?.text = "显示的是以下查询字词的结果：" + correctKeyWord
        // htmlEncode escapes the raw keyword, so characters such as < or & appear literally inside
        // the HTML font markup.
        TextViewUtils.setHtml(textViewKeyWordHint, "仍然搜索：<font color=\"#f85f48\">" + TextUtils.htmlEncode(keyWord.toString()) + "</font>")
    }
}
