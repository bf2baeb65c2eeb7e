/*
 * Builds a fixed list of meet-type labels from one mentor's flags when the adapter is constructed,
 * and binds each label to a SearchMentorMeetTypeViewHolder row. The list is not rebuilt later, so
 * a changed MentorLite needs a new adapter.
 */
package com.veltadex.mentor.feature.search.view.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.veltadex.mentor.R
import com.veltadex.mentor.common.view.util.LayoutInflaterUtils
import com.veltadex.mentor.feature.search.view.viewholder.SearchMentorMeetTypeViewHolder
import com.veltadex.mentor.mentorv1.model.MentorLite

class SearchMentorMeetTypeListAdapter(mentor: MentorLite?) : RecyclerView.Adapter<com.veltadex.mentor.feature.search.view.viewholder.SearchMentorMeetTypeViewHolder>() {

    private val meetTypeStrList: ArrayList<String> = ArrayList()

    /**
     * The voice label goes first, then the offline one. A null mentor, or a null or false flag,
     * adds nothing, so the list holds zero, one or two entries.
     */
    init {
        //会面类型 字符串列表
        if (mentor?.isSupportVoice == true) {
            //支持约聊
            meetTypeStrList.add("支持通话")
        }
        if (mentor?.isSupportOffline == true) {
            //支持约见
            meetTypeStrList.add("支持约见")
        }
    }

    override fun getItemCount(): Int {
        return meetTypeStrList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): com.veltadex.mentor.feature.search.view.viewholder.SearchMentorMeetTypeViewHolder {
        val itemView = LayoutInflaterUtils.inflate(R.layout.item_search_mentor_meet_type, parent)

        return com.veltadex.mentor.feature.search.view.viewholder.SearchMentorMeetTypeViewHolder(itemView)
    }

    override fun onBindViewHolder(viewHolder: com.veltadex.mentor.feature.search.view.viewholder.SearchMentorMeetTypeViewHolder, position: Int) {
        // The row position is used directly as the label index.
        viewHolder.updateView(meetTypeStrList[position])
    }
}
