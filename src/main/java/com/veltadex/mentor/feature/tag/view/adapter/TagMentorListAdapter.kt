/*
 * RecyclerView adapter that lists the mentors of one tag page. updateItemInfoListManually copies
 * the data helper's current mentor list into row records, or adds a single empty row if there are
 * none. Nothing is shown until it is called. Binding fills each mentor row and adds analytics
 * values taken from the data helper and from the stored sort name.
 */
package com.veltadex.mentor.feature.tag.view.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.veltadex.mentor.R
import com.veltadex.mentor.common.view.util.LayoutInflaterUtils
import com.veltadex.mentor.common.view.viewholder.GKEmptyViewHolder
import com.veltadex.mentor.common.view.viewholder.GKViewHolder
import com.veltadex.mentor.feature.homepage.view.viewholder.BannerMentorViewHolder
import com.veltadex.mentor.feature.sensorsanalytics.controller.helper.SaAppViewScreenHelper
import com.veltadex.mentor.feature.tag.view.datahelper.TagMentorListDataHelper
import com.veltadex.mentor.mentorv1.model.MentorLite

class TagMentorListAdapter(
    private val dataHelper: TagMentorListDataHelper,
    private val saAppViewScreenHelper: SaAppViewScreenHelper
) : RecyclerView.Adapter<GKViewHolder>() {

    /**
     * Rows currently shown; the whole list is rebuilt on every update.
     */
    private val itemInfoList: MutableList<ItemInfo> = mutableListOf()
    /**
     * Sort label from the latest update, sent with each bound mentor as saFromContent.
     */
    private var sortName: String? = null

    fun updateItemInfoListManually(
        sortName: String?
    ) {
        this.sortName = sortName
        itemInfoList.clear()

        val mentorList = dataHelper.dataList
        // A null or empty list gives one EMPTY row, so getItemCount returns 1, not 0, in that
        // case.
        when {
            !mentorList.isNullOrEmpty() -> {
                mentorList.forEach {
                    itemInfoList.add(ItemInfo(ItemViewType.MENTOR, mentor = it))
                }
            }
            else -> itemInfoList.add(
                ItemInfo(
                    ItemViewType.EMPTY
                )
            )
        }

        // A full refresh, because the whole row list has been replaced.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GKViewHolder {
        // View types are ItemViewType ordinals, the same values getItemViewType returns; any other
        // value falls back to an empty holder built on parent.
        return when (viewType) {
            ItemViewType.MENTOR.ordinal -> {
                val view = LayoutInflaterUtils.inflate(
                    R.layout.item_banner_mentor,
                    parent
                )
                BannerMentorViewHolder(view, saAppViewScreenHelper)
            }
            ItemViewType.EMPTY.ordinal -> {
                val view = LayoutInflaterUtils.inflate(
                    R.layout.item_empty_tag_mentor_list,
                    parent
                )
                GKEmptyViewHolder(view)
            }
            else -> {
                GKEmptyViewHolder(
                    parent
                )
            }
        }
    }

    override fun getItemCount(): Int {
        return itemInfoList.size
    }

    override fun getItemViewType(position: Int): Int {
        return itemInfoList[position].itemViewType.ordinal
    }

    override fun onBindViewHolder(holder: GKViewHolder, position: Int) {
        val itemInfo = itemInfoList[position]
        when (itemInfo.itemViewType) {

            ItemViewType.MENTOR -> {
                (holder as? BannerMentorViewHolder)?.let {
                    // The last row hides its split line, and the order sent to analytics counts
                    // from 1: position 0 sends "1".
                    it.updateView(
                        itemInfo.mentor,
                        showSplitLine = position != itemCount - 1,
                        saFrom = "label_list",
                        saFromOrder = "${position + 1}",
                        saFromCategory = dataHelper.parentTagName,
                        saFromContent = sortName,
                        saFromTag = dataHelper.tagName,
                        isShowCompanyService = true
                    )
                }
            }
            else -> {
                // do nothing
            }
        }
    }

    /**
     * mentor stays null for EMPTY rows.
     */
    private data class ItemInfo(
        val itemViewType: ItemViewType,
        val mentor: MentorLite? = null
    )

    enum class ItemViewType {
        MENTOR,
        EMPTY
    }
}
