/*
 * A row holder that opens a two-level options picker for choosing a tag. updateView stores the
 * parent and child tag lists and sets the row's click handler, which hides the soft keyboard and
 * then builds and shows the picker. The chosen child's tag id is posted on GKEventBus as a
 * TagPickEvent labelled with eventFilter. updateView must run before any click, since the picker
 * and its listener dereference both lists.
 */
package com.veltadex.mentor.feature.me.view.viewholder

import android.graphics.Color
import android.view.View
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.contrarywind.interfaces.IPickerViewData
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.feature.me.model.PickerViewChildTag
import com.veltadex.mentor.feature.me.model.PickerViewTag
import com.veltadex.mentor.feature.me.model.event.TagPickEvent

class AddTagViewHolder(itemView: View,private val eventFilter: Int) : BaseEditorViewHolder(itemView) {

    private var tagList: ArrayList<PickerViewTag>? = null
    private var tagChildTagList: ArrayList<ArrayList<PickerViewChildTag>>? = null

    fun updateView(pickerViewTagList: ArrayList<PickerViewTag>, pickerViewChildTagList: ArrayList<ArrayList<PickerViewChildTag>>) {
        this.tagList = pickerViewTagList
        this.tagChildTagList = pickerViewChildTagList
        itemView.setOnClickListener(object : GKOnClickListener() {
            override fun onClick(viewId: Int, view: View?) {
                hideSoftInput()
                showPickerView()
            }
        })
    }


    private fun showPickerView() {
        val context = itemView.context
        val listener = OnOptionsSelectListener { options1, option2, _, _ ->
            val optionsTags = tagChildTagList!![options1]
            // A child index past the end of the chosen parent's list yields null; e.g. a parent
            // with an empty child list gives size 0, so index 0 sends a null tag id.
            val selectedChildTagId: Int? = if (option2 < optionsTags.size) optionsTags[option2].tagId else null
            val event = TagPickEvent(eventFilter, selectedChildTagId)
            GKEventBus.post(event)
        }

        val pvOptions = OptionsPickerBuilder(context, listener)
                .isRestoreItem(true)
                .setTitleText("专业领域选择")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .build<IPickerViewData>()
        pvOptions.setPicker(tagList!! as List<IPickerViewData>, tagChildTagList!!)
        pvOptions.show()
    }


}
