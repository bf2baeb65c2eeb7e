/*
 * Turns a CollectListDataHelper and the account login state into a flat list of rows for the
 * followed mentors screen, then creates and binds a view holder for each row type. A logged-out
 * user sees one login row. A logged-in user sees one row per followed mentor, or one empty row if
 * there are none. An optional recommendation row comes after these. The row list is rebuilt only
 * at construction and in notifyDataSetChangedManual, so after changing the helper, callers must
 * use that method; a plain notifyDataSetChanged would leave the count and rows stale. Attaching
 * the recommendation row updates tracking flags in the helper and reports a show event at most
 * once.
 */
package com.veltadex.mentor.feature.collection.view.adapter

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.veltadex.mentor.R
import com.veltadex.mentor.common.view.util.LayoutInflaterUtils
import com.veltadex.mentor.common.view.viewholder.GKEmptyViewHolder
import com.veltadex.mentor.common.view.viewholder.GKViewHolder
import com.veltadex.mentor.feature.collection.helper.CollectListDataHelper
import com.veltadex.mentor.feature.collection.view.holder.CollectItemEmptyViewHolder
import com.veltadex.mentor.feature.collection.view.holder.CollectItemLoginViewHolder
import com.veltadex.mentor.feature.collection.view.holder.CollectItemRecommendListViewHolder
import com.veltadex.mentor.feature.common.model.helper.AccountHelper
import com.veltadex.mentor.feature.homepage.view.viewholder.BannerMentorViewHolder
import com.veltadex.mentor.feature.sensorsanalytics.controller.helper.SaAppViewScreenHelper
import com.veltadex.mentor.feature.sensorsanalytics.controller.util.SaRelativeShowUtils
import com.veltadex.mentor.feature.sensorsanalytics.model.SaRelativeShowWayType
import com.veltadex.mentor.mentorv1.model.MentorLite
import com.veltadex.mentor.mentorv1.model.StarRecommend

/**
 * 我的关注 <br></br>
 * 关注(品牌)大师列表数据适配器
 */
class CollectListAdapter(private val dataHelper: CollectListDataHelper?,
                         private val saAppViewScreenHelper: SaAppViewScreenHelper) : RecyclerView.Adapter<GKViewHolder>() {

    /**
     * Snapshot of the rows. getItemCount, getItemViewType and onBindViewHolder all read this list,
     * never the helper directly.
     */
    private var itemInfoList: List<ItemInfo> = emptyList()

    init {
        this.updateItemInfoList()
    }

    /**
     * Example: logged in with 3 mentors and recommendations enabled gives 3 content rows, with
     * split lines on indexes 0 and 1 (below lastIndex 2), then 1 recommendation row, for 4 rows in
     * total.
     */
    private fun updateItemInfoList() {
        val tempList: MutableList<ItemInfo> = ArrayList()
        val isLogin = AccountHelper.getInstance().isAccountValid
        if (isLogin) {
            val dataList: List<MentorLite>? = this.dataHelper?.dataList
            if (dataList.isNullOrEmpty()) {
                tempList.add(ItemInfo(ItemViewType.ITEM_EMPTY))
            } else {
                dataList.forEachIndexed { index, mentorLite ->
                    tempList.add(ItemInfo(ItemViewType.ITEM_CONTENT, mentorLite = mentorLite, showSplitLine = (index < dataList.lastIndex)))
                }
            }
        } else {
            tempList.add(ItemInfo(ItemViewType.ITEM_LOGIN))
        }
        // 添加推荐列表模块数据
        val isAddRecommendList: Boolean? = this.dataHelper?.isAddRecommendList
        val collectRecommendList: MutableList<StarRecommend>? = this.dataHelper?.collectRecommendList
        // The row is added only when the flag is true and the list has items. A null helper gives
        // a null flag, so it adds no row.
        if (isAddRecommendList == true && !collectRecommendList.isNullOrEmpty()) {
            // Stores the helper's own list object, so clearing it in the helper also empties this
            // row's data until the next rebuild.
            tempList.add(ItemInfo(ItemViewType.ITEM_RECOMMEND, starRecommendList = collectRecommendList))
        }
        this.itemInfoList = tempList
    }

    /**
     * Rebuilds the rows before notifying, so RecyclerView reads a count that matches the helper's
     * current data.
     */
    fun notifyDataSetChangedManual() {
        this.updateItemInfoList()
        this.notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return this.itemInfoList.size
    }

    override fun getItemViewType(position: Int): Int {
        return getItemInfo(position).viewType
    }

    private fun getItemInfo(position: Int): ItemInfo {
        return itemInfoList[position]
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GKViewHolder {
        // viewType is an enum ordinal. An out-of-range value maps to null and falls through to
        // GKEmptyViewHolder.
        when (ItemViewType.getItemViewType(viewType)) {
            ItemViewType.ITEM_LOGIN -> {
                val view: View = LayoutInflaterUtils.inflate(R.layout.item_collect_login, parent)
                return CollectItemLoginViewHolder(view, this.saAppViewScreenHelper)
            }
            ItemViewType.ITEM_EMPTY -> {
                val view: View = LayoutInflaterUtils.inflate(R.layout.item_collect_empty, parent)
                return CollectItemEmptyViewHolder(view)
            }
            ItemViewType.ITEM_CONTENT -> {
                val view: View = LayoutInflaterUtils.inflate(R.layout.item_banner_mentor, parent)
                return BannerMentorViewHolder(view, this.saAppViewScreenHelper)
            }
            ItemViewType.ITEM_RECOMMEND -> {
                val view: View = LayoutInflaterUtils.inflate(R.layout.item_collect_recommend_list, parent)
                return CollectItemRecommendListViewHolder(view)
            }
            else -> return GKEmptyViewHolder(parent)
        }
    }

    override fun onBindViewHolder(viewHolder: GKViewHolder, position: Int) {
        // The type comes from the holder and the data from the position. The safe casts skip
        // binding if the two ever disagree.
        val itemViewType: ItemViewType? = ItemViewType.getItemViewType(viewHolder.itemViewType)
        val itemInfo: ItemInfo = this.getItemInfo(position)
        when (itemViewType) {
            // Login and empty rows carry no data, so they need no binding.
            ItemViewType.ITEM_CONTENT -> (viewHolder as? BannerMentorViewHolder)?.updateView(itemInfo.mentorLite, itemInfo.showSplitLine, "my_follow")
            ItemViewType.ITEM_RECOMMEND -> (viewHolder as? CollectItemRecommendListViewHolder)?.updateView(itemInfo.starRecommendList)
            else -> {
            }
        }
    }

    override fun onViewAttachedToWindow(holder: GKViewHolder) {
        super.onViewAttachedToWindow(holder)
        // With a null helper there are no flags to update, so nothing is tracked.
        if (this.dataHelper != null) {
            if(holder is CollectItemRecommendListViewHolder){
                // 标记 "我的关注相关推荐" 已展示
                this.dataHelper.trackedRelativeShowEvent = true

                // 允许上报且尚未上报时, 上报展示埋点
                if (this.dataHelper.canTrackedRelativeShowEvent && !this.dataHelper.haveTrackedRelativeShowEvent) {
                    SaRelativeShowUtils.track(this.saAppViewScreenHelper.viewScene, way = SaRelativeShowWayType.MY_FOLLOW_RELATIVE)
                    // Once set, later attaches, such as scrolling back to the row, do not send the
                    // event again.
                    this.dataHelper.haveTrackedRelativeShowEvent = true
                }
            }
        }
    }

    /**
     * Row descriptor. Only the fields relevant to its view type are filled; the others keep their
     * defaults.
     */
    class ItemInfo(private val itemViewType: ItemViewType,
                   val mentorLite: MentorLite? = null,
                   val starRecommendList: List<StarRecommend>? = null,
                   val showSplitLine: Boolean = false,
                   val position: Int? = null) {

        /**
         * The int type is the enum ordinal, and getItemViewType reverses it, so both directions
         * stay consistent even if the constants are reordered.
         */
        val viewType: Int
            get() = this.itemViewType.ordinal
    }

    enum class ItemViewType {

        ITEM_LOGIN,
        ITEM_EMPTY,
        ITEM_CONTENT,
        ITEM_RECOMMEND;

        companion object {
            /**
             * Bounds check against the four constants. For example, 4 or -1 returns null instead
             * of throwing.
             */
            fun getItemViewType(ordinal: Int): ItemViewType? {
                return if (ordinal < 0 || values().size <= ordinal) {
                    null
                } else {
                    values()[ordinal]
                }
            }
        }
    }
}
