/*
 * Third of three watchers that differ only in their label. After each edit, the third count label
 * and the edited text go to updateTopicCountView; nothing happens once the page is collected.
 */
package com.veltadex.mentor.feature.maskedball.view.fragment

import android.text.Editable
import android.text.TextWatcher
import java.lang.ref.WeakReference

/**
 * Keeps the length label of topic field 3 up to date.
 */
internal class TopicTextWatcher3(fragment: SignUpTopicEditFragment) : TextWatcher {

    private val fragmentReference = WeakReference(fragment)

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        fragmentReference.get()?.let { it.updateTopicCountView(it.textViewTopicCount3, s) }
    }
}
