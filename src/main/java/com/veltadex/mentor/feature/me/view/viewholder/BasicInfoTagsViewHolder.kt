/*
 * Shows a titled row of selected tags in a nested RecyclerView for a basic-info editor. The
 * constructor sets up a wrapping flexbox layout once, and updateView either creates a
 * BasicInfoTagsAdapter on the first bind or hands the new tag and picker lists to the existing
 * adapter on later binds. eventFilter is passed through to that adapter unchanged.
 */
package com.veltadex.mentor.feature.me.view.viewholder

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxItemDecoration
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.veltadex.mentor.R
import com.veltadex.mentor.feature.me.model.PickerViewChildTag
import com.veltadex.mentor.feature.me.model.PickerViewTag
import com.veltadex.mentor.feature.me.model.SimpleEditorItem
import com.veltadex.mentor.feature.me.view.adapter.BasicInfoTagsAdapter
import com.veltadex.mentor.mentorv1.model.TagChild

class BasicInfoTagsViewHolder(itemView: View, private val eventFilter: Int) : BaseEditorViewHolder(itemView) {

    private val titleTextView: TextView? = itemView.findViewById(R.id.tv_title)
    private val tagRecyclerView: RecyclerView? = itemView.findViewById(R.id.recycler_view)

    init {
        tagRecyclerView?.let {
            // The list's size follows the number of tags, so fixed size is turned off.
            it.setHasFixedSize(false)
            val context = it.context
            val layoutManager = FlexboxLayoutManager(context)
            layoutManager.flexDirection = FlexDirection.ROW
            layoutManager.flexWrap = FlexWrap.WRAP
            // Tags fill each row left to right and wrap to the next; FLEX_END pushes every row's
            // tags toward the end edge.
            layoutManager.justifyContent = JustifyContent.FLEX_END
            it.layoutManager = layoutManager
            val dividerItemDecoration = FlexboxItemDecoration(it.context).apply {
                setDrawable(ContextCompat.getDrawable(itemView.context, R.drawable.divider_5dp_white))
            }
            it.addItemDecoration(dividerItemDecoration)
        }
    }

    fun updateView(simpleEditorItem: SimpleEditorItem, tagList: List<TagChild>?, pickerViewTagList: ArrayList<PickerViewTag>, pickerViewChildTagList: ArrayList<ArrayList<PickerViewChildTag>>) {
        titleTextView?.let {
            it.text = simpleEditorItem.title
        }
        tagRecyclerView?.let {
            // The cast below holds only because this class is the one setting the adapter; reusing
            // it means a recycled row refreshes its data instead of building a new adapter on each
            // bind.
            if (it.adapter == null) {
                it.adapter = BasicInfoTagsAdapter(eventFilter, tagList, pickerViewTagList, pickerViewChildTagList)
            } else {
                val adapter = it.adapter as BasicInfoTagsAdapter
                adapter.updateItemInfoListManually(tags = tagList, pickerViewTagList = pickerViewTagList, pickerViewChildTagList = pickerViewChildTagList)
            }
        }
    }

}
