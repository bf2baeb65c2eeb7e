/*
 * Shows a fixed array of SimpleEditorItem entries as a form in which each item becomes a text
 * editor row, or a date picker row when its isDate is set. getItemViewType gives 1 for date items
 * and 0 otherwise. onCreateViewHolder picks the holder class from that int, and onBindViewHolder
 * works out the same int again to cast the holder back. The adapter has no method that replaces
 * the array and never calls a notify method itself.
 */
package com.veltadex.mentor.feature.me.view.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.veltadex.mentor.R
import com.veltadex.mentor.common.view.util.LayoutInflaterUtils
import com.veltadex.mentor.common.view.viewholder.GKViewHolder
import com.veltadex.mentor.feature.me.model.SimpleEditorItem
import com.veltadex.mentor.feature.me.view.viewholder.SimpleDatePickerViewHolder
import com.veltadex.mentor.feature.me.view.viewholder.SimpleEditorViewHolder

class EditEducationAdapter(private val itemList: Array<SimpleEditorItem>,
                           private val pageId: Int)
    : RecyclerView.Adapter<GKViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GKViewHolder {
        var viewHolder: GKViewHolder
        // Any type other than 0 gets the date picker, which covers the only other value
        // getItemViewType returns, 1.
        if (viewType == 0) {
            val view = LayoutInflaterUtils.inflate(R.layout.item_simple_editer, parent)
            viewHolder = SimpleEditorViewHolder(view, pageId)
        }  else {
            val view = LayoutInflaterUtils.inflate(R.layout.item_simple_date_picker, parent)
            viewHolder = SimpleDatePickerViewHolder(view, pageId)
        }
        return viewHolder
    }

    override fun getItemCount() = itemList.size

    override fun getItemViewType(position: Int): Int {
        return if (itemList[position].isDate) 1
        else 0
    }

    override fun onBindViewHolder(holder: GKViewHolder, position: Int) {
        // Working the type out again from the item keeps the cast in line with the holder built
        // for it; an item with isDate true gives 1 and so a SimpleDatePickerViewHolder.
        if (getItemViewType(position) == 0) {
            val holderDelegate = holder as SimpleEditorViewHolder
            holderDelegate.updateView(itemList[position])
        } else {
            val holderDelegate = holder as SimpleDatePickerViewHolder
            holderDelegate.updateView(itemList[position])
        }
    }

}
