/*
 * Flattens a party's detail from the data helper into rows, each either a title or a plain text
 * line, shown with two layouts. Rows are built on construction. updateContent rebuilds them and
 * redraws everything, so new data appears only after that call.
 */
package com.veltadex.mentor.feature.maskedball.view.adapter

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.veltadex.mentor.R
import com.veltadex.mentor.common.view.util.LayoutInflaterUtils
import com.veltadex.mentor.module.maskedball.data.helper.MaskedBallDataHelper

/**
 * A party's detail: the topic's title, its description, what the user wrote when signing up (if
 * signed up), then the members' questions.
 */
class MaskedBallAdapter(private val dataHelper: MaskedBallDataHelper) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /** (is a title row, text) */
    private var rows: List<Pair<Boolean, String?>> = emptyList()

    init {
        updateRows()
    }

    private fun updateRows() {
        val rows = mutableListOf<Pair<Boolean, String?>>()
        val topic = dataHelper.getTopic()
        // The topic title row always comes first, even with no topic; its text is then null.
        rows.add(true to topic?.title)
        if (!topic?.description.isNullOrEmpty()) rows.add(false to topic?.description)
        val detail = dataHelper.getApplicationDetail()?.detail
        // Added only when the user's application has non-empty detail, shown after a fixed label.
        if (!detail.isNullOrEmpty()) rows.add(false to "我的报名：$detail")
        val questions = dataHelper.getMemberQuestions().orEmpty()
        if (questions.isNotEmpty()) {
            rows.add(true to "大家想聊的问题")
            // Every question gets a row, null entries included; a null question or content leaves
            // its row blank.
            questions.forEach { rows.add(false to it?.content) }
        }
        this.rows = rows
    }

    fun updateContent() {
        updateRows()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = rows.size

    /**
     * The Boolean of each pair picks the layout: true gives the header layout, false the topic
     * text layout.
     */
    override fun getItemViewType(position: Int): Int = if (rows[position].first) TYPE_TITLE else TYPE_TEXT

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutId = if (viewType == TYPE_TITLE) R.layout.item_masked_ball_members_header else R.layout.item_group_chat_topic
        return object : RecyclerView.ViewHolder(LayoutInflaterUtils.inflate(layoutId, parent)) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as TextView).text = rows[position].second
    }

    companion object {
        private const val TYPE_TITLE = 0
        private const val TYPE_TEXT = 1
    }
}
