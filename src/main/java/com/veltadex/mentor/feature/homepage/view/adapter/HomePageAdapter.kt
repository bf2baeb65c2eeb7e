/*
 * Turns the data held by HomePageDataHelper into a flat list of home page rows and serves them to
 * a RecyclerView. Each row is tagged with an ItemViewType, and that type's ordinal is also the
 * adapter view type. updateItemInfoList rebuilds the rows in a fixed order: banner list, tag list,
 * album banners, then a mentor header followed by one row per mentor. Changes in the helper show
 * up only after notifyDataSetChangedManual or notifyItemRemovedManual rebuilds the list.
 * onCreateViewHolder turns the view type back into an enum value to pick a layout and holder,
 * onBindViewHolder passes the row's fields to that holder, and detaching a banner list holder
 * stops its carousel.
 */
package com.veltadex.mentor.feature.homepage.view.adapter

import android.view.ViewGroup
import com.veltadex.mentor.R
import com.veltadex.mentor.common.view.adapter.GKRecyclerViewAdapter
import com.veltadex.mentor.common.view.util.LayoutInflaterUtils
import com.veltadex.mentor.common.view.viewholder.GKEmptyViewHolder
import com.veltadex.mentor.common.view.viewholder.GKViewHolder
import com.veltadex.mentor.feature.homepage.model.helper.HomePageDataHelper
import com.veltadex.mentor.feature.homepage.view.viewholder.AppCustomerServiceViewHolder
import com.veltadex.mentor.feature.homepage.view.viewholder.BannerListViewHolder
import com.veltadex.mentor.feature.homepage.view.viewholder.BannerMentorHeadViewHolder
import com.veltadex.mentor.feature.homepage.view.viewholder.BannerMentorViewHolder
import com.veltadex.mentor.feature.homepage.view.viewholder.HomepageAlbumBannerListViewHolder
import com.veltadex.mentor.feature.homepage.view.viewholder.HomepageTagListViewHolder
import com.veltadex.mentor.feature.sensorsanalytics.controller.helper.SaAppViewScreenHelper
import com.veltadex.mentor.mentorboardv1.model.AppCustomerService
import com.veltadex.mentor.mentorboardv1.model.AppHomeFeatured
import com.veltadex.mentor.mentorboardv1.model.HomepageTag
import com.veltadex.mentor.mentorv1.model.Banner
import com.veltadex.mentor.mentorv1.model.MentorLite

class HomePageAdapter(private val dataHelper: HomePageDataHelper?,
                      private val saAppViewScreenHelper: SaAppViewScreenHelper,
                      private val pageId: Int
)
    : GKRecyclerViewAdapter<GKViewHolder>() {

    /**
     * Kinds of rows. Both directions of the view type mapping go through ordinal, so the int
     * values shift if the constants are reordered.
     */
    enum class ItemViewType {
        BANNER_LIST,
        TAG_LIST,
        ALBUM_BANNER,
        APP_CUSTOMER_SERVICE,
        BANNER_MENTOR_HEAD,
        BANNER_MENTOR;

        companion object {
            /**
             * Turns a view type int back into its constant. Any value outside 0..5, such as -1 or
             * 6, gives null, which leads to the empty holder in onCreateViewHolder and to no
             * binding in onBindViewHolder.
             */
            fun getItemViewType(ordinal: Int): ItemViewType? {
                return values().let {
                    if (ordinal < 0 || it.size <= ordinal) null
                    else it[ordinal]
                }
            }
        }
    }

    /**
     * Data for one row. Only the fields that matter for itemViewType are set; the rest keep their
     * null or false defaults.
     */
    class ItemInfo (
            val itemViewType: ItemViewType,
            val homePageBannerList: List<Banner>? = null,
            val mentorLite: MentorLite? = null,
            val showSplitLine: Boolean = false,
            val homepageTagList: List<HomepageTag>? = null,
            val albumBannerList: List<AppHomeFeatured>? = null,
            val appCustomerService: AppCustomerService? = null,
            val filterName: String? = null,
            val position: Int? = null,
            val trackClickFeedEvent: Boolean = false,
            val appHomeFeaturedTitle: String? = null,
    ) {
        /**
         * The row's adapter view type; for example, TAG_LIST gives 1 and BANNER_MENTOR gives 5.
         */
        val viewType = itemViewType.ordinal
    }

    /**
     * The rows the adapter reports. The whole list is replaced on each rebuild and never changed
     * in place, so positions change only when updateItemInfoList runs.
     */
    private var itemInfoList: List<ItemInfo> = listOf()

    /**
     * Built in the constructor so that getItemCount and binding work before any notify call.
     */
    init {
        updateItemInfoList()
    }

    /**
     * Each section is added only when its list is non-null and non-empty. A null dataHelper
     * therefore gives an empty list and an item count of 0.
     */
    private fun updateItemInfoList() {
        itemInfoList = mutableListOf<ItemInfo>().apply {
            val homePageBannerList = dataHelper?.homePageBannerList
            if (!homePageBannerList.isNullOrEmpty()) {
                add(ItemInfo(ItemViewType.BANNER_LIST, homePageBannerList))
            }
            val homepageTagList = dataHelper?.homepageTagList
            if (!homepageTagList.isNullOrEmpty()) {
                add(ItemInfo(ItemViewType.TAG_LIST, homepageTagList = homepageTagList))
            }
            val albumBannerList = dataHelper?.albumBannerList
            if (!albumBannerList.isNullOrEmpty()) {
                add(ItemInfo(ItemViewType.ALBUM_BANNER,
                    albumBannerList = albumBannerList,
                    appHomeFeaturedTitle = dataHelper?.appHomeFeaturedTitle))
            }
            val dataList = dataHelper?.dataList
            // Falls back to false when the helper or its flag is null, and is shared by every
            // mentor row.
            val trackClickFeedEvent = dataHelper?.isTrackClickFeedEvent ?: false
            if (!dataList.isNullOrEmpty()) {
                // The header is added only when there is at least one mentor, so it never appears
                // alone.
                add(ItemInfo(
                    ItemViewType.BANNER_MENTOR_HEAD,
                    filterName = dataHelper?.filterName
                ))

                for (i in dataList.indices) {
                    add(
                        ItemInfo(
                            ItemViewType.BANNER_MENTOR,
                            mentorLite = dataList[i],
                            showSplitLine = i < dataList.lastIndex,
                            filterName = dataHelper?.filterName,
                            position = i,
                            trackClickFeedEvent = trackClickFeedEvent
                        )
                    )
                }
            }
        }
    }

    /**
     * The list has to be rebuilt before notifying, or the RecyclerView would read the old rows
     * with the new count.
     */
    fun notifyDataSetChangedManual() {
        updateItemInfoList()
        notifyDataSetChanged()
    }

    /**
     * The position is the adapter position, which counts the banner, tag, album and header rows,
     * not the index in dataList. The helper must already have dropped the item, because the list
     * is rebuilt from it here.
     */
    fun notifyItemRemovedManual(position:Int) {
        updateItemInfoList()
        notifyItemRemoved(position)
    }

    override fun getItemCount() = itemInfoList.size

    override fun getItemViewType(position: Int) = itemInfoList[position].viewType

    /**
     * Throws IndexOutOfBoundsException for a position outside itemInfoList.
     */
    private fun getItemInfo(position: Int) = itemInfoList[position]

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GKViewHolder {
        // A null result from getItemViewType falls through to the else branch.
        return when (ItemViewType.getItemViewType(viewType)) {
            ItemViewType.BANNER_LIST -> {
                val view = LayoutInflaterUtils.inflate(R.layout.item_homepage_banner_list, parent)
                BannerListViewHolder(view, saAppViewScreenHelper)
            }
            ItemViewType.TAG_LIST -> {
                val view = LayoutInflaterUtils.inflate(R.layout.item_homepage_tag_list, parent)
                HomepageTagListViewHolder(view, saAppViewScreenHelper)
            }
            ItemViewType.APP_CUSTOMER_SERVICE -> {
                val view = LayoutInflaterUtils.inflate(R.layout.item_app_customer_service, parent)
                AppCustomerServiceViewHolder(view, saAppViewScreenHelper)
            }
            ItemViewType.ALBUM_BANNER -> {
                val view = LayoutInflaterUtils.inflate(R.layout.item_homepage_album_banner_list, parent)
                HomepageAlbumBannerListViewHolder(view)
            }
            ItemViewType.BANNER_MENTOR_HEAD -> {
                val view = LayoutInflaterUtils.inflate(R.layout.item_banner_mentor_head, parent)
                BannerMentorHeadViewHolder(view, pageId, saAppViewScreenHelper)
            }
            ItemViewType.BANNER_MENTOR -> {
                val view = LayoutInflaterUtils.inflate(R.layout.item_banner_mentor_for_home_page, parent)
                BannerMentorViewHolder(view, saAppViewScreenHelper, pageId)
            }
            else -> {
                // Placeholder holder for view types that don't match any constant.
                GKEmptyViewHolder(parent)
            }
        }
    }

    override fun onBindViewHolder(viewHolder: GKViewHolder, position: Int) {
        super.onBindViewHolder(viewHolder, position)
        // Uses the holder's own view type. The as? casts below give null for a holder of another
        // class, so that row is left unbound instead of throwing.
        val itemViewType = ItemViewType.getItemViewType(viewHolder.itemViewType)
        var itemInfo = getItemInfo(position)
        when (itemViewType) {
            ItemViewType.BANNER_LIST ->
                (viewHolder as? BannerListViewHolder)?.run {
                    // BANNER_LIST rows are created only with a non-empty list, so this non-null
                    // assertion holds for rows built by updateItemInfoList.
                    updateView(itemInfo.homePageBannerList!!)
                }
            ItemViewType.TAG_LIST ->
                (viewHolder as? HomepageTagListViewHolder)?.run {
                    updateView(itemInfo.homepageTagList)
                }
            ItemViewType.APP_CUSTOMER_SERVICE ->
                (viewHolder as? AppCustomerServiceViewHolder)?.run {
                    // The unread count is read from the helper at bind time rather than stored in
                    // the row, so it reflects the helper's value whenever the row is bound.
                    updateView(itemInfo.appCustomerService, dataHelper?.chatUnreadMessagesCount)
                }
            ItemViewType.ALBUM_BANNER ->
                (viewHolder as? HomepageAlbumBannerListViewHolder)?.run {
                    updateView(
                        itemInfo.appHomeFeaturedTitle,
                        itemInfo.albumBannerList)
                }
            ItemViewType.BANNER_MENTOR_HEAD ->
                (viewHolder as? BannerMentorHeadViewHolder)?.run {
                    updateView(itemInfo.filterName)
                }
            ItemViewType.BANNER_MENTOR ->
                (viewHolder as? BannerMentorViewHolder)?.run {
                    // saFromOrder is 1-based, so the mentor at index 0 reports "1"; a missing
                    // position counts as 0.
                    updateViewForHomePage(
                        itemInfo.mentorLite,
                        itemInfo.showSplitLine,
                        saFrom = "home_tutor_special",
                        saFromOrder = ((itemInfo.position?: 0) + 1).toString(),
                        saFromCategory = itemInfo.filterName,
                        position = itemInfo.position?: 0,
                        trackClickFeedEvent = itemInfo.trackClickFeedEvent
                    )
                }
            else -> {
            }
        }
    }

    /**
     * Stops the banner carousel once its row leaves the window.
     */
    override fun onViewDetachedFromWindow(viewHolder: GKViewHolder) {
        super.onViewDetachedFromWindow(viewHolder)
        (viewHolder as? BannerListViewHolder)?.stopBannerCarouselAutoPlay()
    }

    /**
     * Returns null for rows that are not mentor rows. An out-of-range position throws instead of
     * returning null.
     */
    fun getMentorLite(position: Int): MentorLite? {
        return itemInfoList[position].mentorLite
    }

}
