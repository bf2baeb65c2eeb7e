/*
 * Builds the parties home list as a flat list of rows from the data helper. An optional guide line
 * comes first, then two party sections and a topic section; each section has a title row and is
 * left out when empty. Party rows are bound through MaskedBallViewHolder with the page id, while
 * title and text rows only set a TextView's text. refreshItems rebuilds the rows and redraws the
 * list. A null data helper gives an empty list.
 */
package com.veltadex.mentor.feature.maskedball.view.adapter

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.veltadex.mentor.R
import com.veltadex.mentor.api.model.MaskedBallItem
import com.veltadex.mentor.common.view.util.LayoutInflaterUtils
import com.veltadex.mentor.feature.maskedball.view.viewholder.MaskedBallViewHolder
import com.veltadex.mentor.module.maskedball.base.helper.DataHelper

/**
 * The parties home list: the guide banner, the parties the user waits for, all the user's
 * parties, then the topics open for sign-up, each group under its title.
 */
class MaskedBallListAdapter(private val dataHelper: DataHelper?, private val pageId: Int) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /** A row: a title/text line, or a party. */
    private class Row(val text: String?, val item: MaskedBallItem?, val isTitle: Boolean)

    private var rows: List<Row> = emptyList()

    init {
        updateRows()
    }

    private fun updateRows() {
        val rows = mutableListOf<Row>()
        // The guide line is a plain text row holding a label followed by the banner's guide url,
        // with no title row above it.
        dataHelper?.getGuideBanner()?.let { rows.add(Row("快闪聊天怎么玩？${it.guideUrl}", null, false)) }
        addParties(rows, "待开始的聚会", dataHelper?.getApplicationList())
        addParties(rows, "我的全部聚会", dataHelper?.getAllApplicationList())
        // Null topics are dropped before the emptiness check, so a list of only nulls adds no
        // section title.
        val topics = dataHelper?.getTopicList().orEmpty().filterNotNull()
        if (topics.isNotEmpty()) {
            rows.add(Row("可报名的话题", null, true))
            topics.forEach { rows.add(Row(it.title, null, false)) }
        }
        this.rows = rows
    }

    private fun addParties(rows: MutableList<Row>, title: String, items: List<MaskedBallItem?>?) {
        // For example, [null, a, b] yields a title row and two party rows, while [null] or null
        // adds nothing.
        val parties = items.orEmpty().filterNotNull()
        if (parties.isEmpty()) return
        rows.add(Row(title, null, true))
        parties.forEach { rows.add(Row(null, it, false)) }
    }

    fun refreshItems() {
        updateRows()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = rows.size

    override fun getItemViewType(position: Int): Int {
        val row = rows[position]
        return when {
            // A row that holds a party is a party row even if flagged as a title; otherwise the
            // flag chooses title or text.
            row.item != null -> TYPE_PARTY
            row.isTitle -> TYPE_TITLE
            else -> TYPE_TEXT
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_PARTY -> MaskedBallViewHolder(LayoutInflaterUtils.inflate(R.layout.item_masked_ball_new, parent))
            TYPE_TITLE -> object : RecyclerView.ViewHolder(LayoutInflaterUtils.inflate(R.layout.item_masked_ball_members_header, parent)) {}
            else -> object : RecyclerView.ViewHolder(LayoutInflaterUtils.inflate(R.layout.item_group_chat_topic, parent)) {}
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val row = rows[position]
        if (holder is MaskedBallViewHolder) {
            // Only party rows get this holder type, and each is built with a non-null item, so the
            // assertion holds.
            holder.bind(row.item!!, true, true, pageId)
        } else {
            (holder.itemView as TextView).text = row.text
        }
    }

    companion object {
        private const val TYPE_TITLE = 0
        private const val TYPE_TEXT = 1
        private const val TYPE_PARTY = 2
    }
}
