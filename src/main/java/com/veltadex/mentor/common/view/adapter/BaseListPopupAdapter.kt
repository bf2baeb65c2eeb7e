/*
 * Binds a fixed array of option strings to popup list rows, wrapping each string in an ItemInfo
 * once at construction. Each row's holder gets its title, the currently chosen option, a last-row
 * flag and the click callback. The menu style and analytics values are passed when the holder is
 * created.
 */
package com.veltadex.mentor.common.view.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.veltadex.mentor.R
import com.veltadex.mentor.common.view.util.LayoutInflaterUtils
import com.veltadex.mentor.common.view.viewholder.BaseListPopupViewHolder
import com.veltadex.mentor.common.view.viewholder.GKViewHolder
import com.veltadex.mentor.feature.sensorsanalytics.controller.helper.SaAppViewScreenHelper

class BaseListPopupAdapter constructor(
        private val optionChose: String?,
        private val options: Array<String>,
        private val isMenu: Boolean,
        private val itemClickCallBack: (String) -> Unit,
        private val saAppViewScreenHelper: SaAppViewScreenHelper?,
        private val saElementContent: String?
) : RecyclerView.Adapter<GKViewHolder> () {

    private var itemInfoList: List<ItemInfo> = emptyList ()

    init {
        updateItemInfoList ()
    }

    private fun updateItemInfoList() {
        itemInfoList = options.map {
            ItemInfo (it)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GKViewHolder {
        return BaseListPopupViewHolder(LayoutInflaterUtils.inflate (R.layout.item_base_list_popup, parent), isMenu, saAppViewScreenHelper, saElementContent)
    }

    override fun getItemCount(): Int {
        return itemInfoList.size
    }

    /**
     * Titles come from a non-null Array<String>, so the !! holds. For the last-row flag, with
     * three options only position 2 gets true; holders of any other type are skipped.
     */
    override fun onBindViewHolder(viewHolder: GKViewHolder, position: Int) {
        val info = itemInfoList[position]
        (viewHolder as? BaseListPopupViewHolder)?.updateView (info.title!!, optionChose, position == itemCount - 1, itemClickCallBack)
    }

    private class ItemInfo(
            val title: String?
    )
}
