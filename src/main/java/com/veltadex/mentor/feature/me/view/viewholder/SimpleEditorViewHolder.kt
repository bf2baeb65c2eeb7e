/*
 * Binds a titled EditText row and posts the field's full text to the event bus after every edit,
 * tagged with eventFilter and the bound item's id. updateView must run before edits are reported,
 * since id starts null. It also decides whether the field can be edited.
 */
package com.veltadex.mentor.feature.me.view.viewholder

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.veltadex.mentor.R
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.common.view.viewholder.GKViewHolder
import com.veltadex.mentor.feature.me.model.SimpleEditorItem
import com.veltadex.mentor.feature.me.model.event.SimpleEditorContentChangedEvent

/**
 * 文本编辑的ViewHolder
 */
class SimpleEditorViewHolder(itemView: View,
                             private val eventFilter: Int) : GKViewHolder(itemView), TextWatcher {

    private var id: Int? = null
    private val titleView: TextView = findViewById(R.id.tv_title)
    private val contentView: EditText = findViewById(R.id.et_content)

    fun updateView(simpleEditorItem: SimpleEditorItem) {
        id = simpleEditorItem.id
        titleView.text = simpleEditorItem.title
        setEditTextStyle(simpleEditorItem.isEditable)
        contentView.hint = simpleEditorItem.hint
        // The watcher is detached while the bound content is written, so filling a recycled row
        // posts no change event. Removing it before adding also keeps this holder registered only
        // once.
        contentView.removeTextChangedListener(this)
        contentView.setText(simpleEditorItem.content)
        contentView.addTextChangedListener(this)
    }

    private fun setEditTextStyle(isEditable: Boolean) {
        // A read-only row is disabled and drawn in the lighter color.
        contentView.isEnabled = isEditable
        contentView.setTextColor(
            ContextCompat.getColor(
                itemView.context,
                if (isEditable) R.color.color_222222 else R.color.color_999999
            )
        )
    }

    override fun afterTextChanged(s: Editable?) {
        id?.let {
            GKEventBus.post(SimpleEditorContentChangedEvent(
                eventFilter = eventFilter,
                id = it,
                content = contentView.text?.toString()
            ))
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }
}
