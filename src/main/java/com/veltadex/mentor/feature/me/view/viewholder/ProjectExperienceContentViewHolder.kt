/*
 * Editable row for project-experience content. updateView loads an item's id and text. The
 * holder's own TextWatcher keeps a count/max label in step with the text and posts
 * SimpleEditorContentChangedEvent with eventFilter, the id and the current text on each edit.
 */
package com.veltadex.mentor.feature.me.view.viewholder

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import com.veltadex.mentor.R
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.common.view.viewholder.GKViewHolder
import com.veltadex.mentor.feature.me.model.SimpleEditorItem
import com.veltadex.mentor.feature.me.model.event.SimpleEditorContentChangedEvent

class ProjectExperienceContentViewHolder(itemView: View,
                                         private val eventFilter: Int) : GKViewHolder(itemView), TextWatcher {

    private var id: Int? = null

    private val titleView = findViewById<TextView>(R.id.tv_title)

    private val countView = findViewById<TextView>(R.id.tv_count)

    private val contentView = findViewById<TextView>(R.id.et_content)

    /**
     * Shown only in the count label; the length is not limited here.
     */
    private val maxWordCount = itemView.resources.getInteger(R.integer.max_project_experience_word_count)

    init {
        // Fixed Chinese title and hint, set once and the same for every bound item.
        titleView.text = "项目内容"
        contentView.hint = "描述清楚项目价值、个人发挥的作用、取得的成果"
    }

    fun updateView(simpleEditorItem: SimpleEditorItem) {
        this.id = simpleEditorItem.id
        // The watcher is removed while the text is replaced, so loading an item does not post a
        // change event, and it is added back afterwards.
        contentView.removeTextChangedListener(this)
        contentView.text = simpleEditorItem.content
        updateCountView(contentView.text?.length)
        contentView.addTextChangedListener(this)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        updateCountView(s?.length)
        val id = this.id
        // No event is posted before an id is bound.
        id?.let {
            GKEventBus.post(SimpleEditorContentChangedEvent(eventFilter, id, contentView.text?.toString()))
        }
    }

    /**
     * A null count shows 0; 12 characters show "12/" followed by the resource maximum.
     */
    private fun updateCountView(inputCount: Int?) {
        countView?.text = "${inputCount ?: 0}/$maxWordCount"
    }
}
