/*
 * Shows one selector row that carries both the voice and the offline meet-type info held by a
 * SelectTopicAndMeetTypeDataHelper. The eventFilter value is given to the row's holder when it is
 * created.
 */
package com.veltadex.mentor.feature.mentor.view.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.veltadex.mentor.R
import com.veltadex.mentor.common.view.util.LayoutInflaterUtils
import com.veltadex.mentor.feature.mentor.view.datahelper.SelectTopicAndMeetTypeDataHelper
import com.veltadex.mentor.feature.mentor.view.viewholder.VoiceAndOfflineMeetViewHolder

/**
 * 选择会话方式 adapter
 */
class SelectMeetTypeAdapter(
    private val eventFilter: Int,
    private val dataHelper: SelectTopicAndMeetTypeDataHelper
) : RecyclerView.Adapter<VoiceAndOfflineMeetViewHolder>() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): VoiceAndOfflineMeetViewHolder {
        val view = LayoutInflaterUtils.inflate(R.layout.item_meet_type_selector, parent)
        // eventFilter is fixed for each holder at creation and is not passed again on bind.
        return VoiceAndOfflineMeetViewHolder(view, eventFilter)
    }

    override fun onBindViewHolder(
        viewHolder: VoiceAndOfflineMeetViewHolder,
        position: Int
    ) {
        // Both infos must be set on dataHelper before the row is bound; if either is null, the !!
        // throws a NullPointerException.
        viewHolder.updateView(
            dataHelper.voiceMeetTypeInfo!!,
            dataHelper.offlineMeetTypeInfo!!
        )
    }

    /**
     * The count is always 1 whatever the helper holds, because the single row shows both meet
     * types.
     */
    override fun getItemCount(): Int {
        // 当前支持语音和面谈
        return 1
    }
}
