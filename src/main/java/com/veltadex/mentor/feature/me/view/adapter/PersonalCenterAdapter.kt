/*
 * Builds the ordered rows of a personal-center screen and serves them to a RecyclerView.
 * updateItemInfoList reads the account detail from dataHelper, the login and mentor flags from
 * AccountHelper and some stored preference flags, then replaces itemInfoList with a fresh list.
 * The adapter callbacks read that list by position. The list is built once in init and rebuilt
 * only by notifyDataSetChangedManual, which then redraws every row. Example: a logged-in
 * non-mentor with tier "bronze" gets 8 rows: avatar, edit info, user orders, wish list, become
 * mentor, settings, help and customer service.
 */
package com.veltadex.mentor.feature.me.view.adapter

import android.app.Activity
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.veltadex.mentor.R
import com.veltadex.mentor.common.model.helper.SharedPreferencesHelper
import com.veltadex.mentor.common.view.util.LayoutInflaterUtils
import com.veltadex.mentor.common.view.viewholder.GKEmptyViewHolder
import com.veltadex.mentor.common.view.viewholder.GKViewHolder
import com.veltadex.mentor.feature.common.model.helper.AccountHelper
import com.veltadex.mentor.feature.me.model.PersonalCenterDataHelper
import com.veltadex.mentor.feature.me.view.viewholder.PersonalCenterAvatarViewHolder
import com.veltadex.mentor.feature.me.view.viewholder.PersonalCenterItemViewHolder
import com.veltadex.mentor.feature.notification.controller.AppNotificationHelper
import com.veltadex.mentor.mentorv1.model.AccountDetail

class PersonalCenterAdapter(private val dataHelper: PersonalCenterDataHelper?, val activity: Activity?) : RecyclerView.Adapter<GKViewHolder>() {

    /**
     * Row identifiers carried in ItemInfo.itemId to tell the rows apart; they are separate from
     * the RecyclerView view types.
     */
    interface PersonalCenterItemType {
        companion object {
            const val MY_WALLET = -1    // 钱包
            const val MY_STAR_RANK = 0
            const val MY_PRICING = 1    // 话题和价格设置
            const val BECOME_MENTER = 2 // 成为行家
            const val MENTOR_ORDER = 3  // 收到的约聊
            const val USER_ORDER = 4    // 发起的约聊
            const val MY_COLLECT_LIST = 5   // 我的心愿单
            const val SETTING = 6       // 设置
            const val SUPPORT = 7       // 帮助
            const val CUSTOMER_SERVICE = 8  // 在线客服
            const val EDIT_INFO = 9     // 资料编辑
        }
    }


    /**
     * The ordinal is used as the RecyclerView view type, so AVATAR_ITEM is 0 and OTHER_ITEM is 1;
     * reordering these constants changes the view-type numbers.
     */
    enum class ItemViewType {
        AVATAR_ITEM, OTHER_ITEM;

        companion object {
            /**
             * Maps a view-type number back to its constant by ordinal; anything outside 0..1, such
             * as -1 or 2, yields null.
             */
            fun getItemViewType(viewTypeId: Int) =
                if (viewTypeId in 0 until values().size) values()[viewTypeId] else null
        }
    }

    /**
     * Data for one row; itemViewType stays private and is exposed only as its ordinal through
     * viewType, and the defaults describe a plain row with no remark, red dot or split line.
     */
    class ItemInfo(private val itemViewType: ItemViewType = ItemViewType.OTHER_ITEM,
                   var accountDetail: AccountDetail? = null,
                   var itemId: Int = 0,
                   var itemName: String? = null,
                   var itemRemark: String = "",
                   var isRemarkExist: Boolean = false,
                   var isRedDotExist : Boolean = false,
                   var isOffline: Boolean = false,
                   var isShowSplitLine: Boolean = false) {
        val viewType: Int
            get() = itemViewType.ordinal
    }

    /**
     * Always replaced as a whole, never changed in place, so getItemCount and the callbacks always
     * read one complete build.
     */
    private var itemInfoList: List<ItemInfo> = emptyList()

    /**
     * Building here makes getItemCount correct before the first layout pass; a null dataHelper
     * simply means no account detail.
     */
    init {
        updateItemInfoList()
    }

    override fun getItemViewType(position: Int) = itemInfoList[position].viewType

    private fun getItemInfo(position: Int) = itemInfoList[position]

    private fun updateItemInfoList() {
        val newItemInfoList = mutableListOf<ItemInfo>()
        // isRemarkExist below is true only for a valid account, and each preference flag counts as
        // true while its key is absent.
        val accountDetail = dataHelper?.accountDetail

        // 登录的时候默认显示红点
        val isRemarkExist = AccountHelper.getInstance().isAccountValid
                && (SharedPreferencesHelper.getBoolean("is_first_login_for_personal_center", true)
                || SharedPreferencesHelper.getBoolean("is_personal_information_edit", true))

        // Added first, so position 0 is always the avatar row and every later row uses OTHER_ITEM.
        newItemInfoList.add(ItemInfo(ItemViewType.AVATAR_ITEM, accountDetail, isRemarkExist = isRemarkExist))
        updateEditInfo(accountDetail, newItemInfoList, isRemarkExist)
        updateWalletItem(accountDetail, newItemInfoList)
        updateMyList(accountDetail, newItemInfoList)
        if (!AccountHelper.getInstance().isMentor) {
            newItemInfoList.add(
                ItemInfo(
                    itemId = PersonalCenterItemType.BECOME_MENTER,
                    itemName = "成为行家"
                )
            )

        }

        // The settings row's red dot comes from the notification check in getRemarkVisibility.
        newItemInfoList.add(ItemInfo(itemId = PersonalCenterItemType.SETTING, itemName = "设置", isRemarkExist = getRemarkVisibility()))

        newItemInfoList.add(ItemInfo(itemId = PersonalCenterItemType.SUPPORT, itemName = "帮助"))
        newItemInfoList.add(ItemInfo(itemId = PersonalCenterItemType.CUSTOMER_SERVICE, itemName = "在线客服"))

        this.itemInfoList = newItemInfoList
    }


    private fun updateEditInfo(accountDetail: AccountDetail?, newItemInfoList: MutableList<ItemInfo>, isRemarkExist : Boolean) {
        // Only the exact status "forbidden" counts as offline; a null accountDetail gives false.
        val isOffline = accountDetail?.status == "forbidden"
        var itemInfo: ItemInfo
        if (AccountHelper.getInstance().isAccountValid) {
            // A forbidden account shows the red dot even once both preference flags are false.
            val isShowRed = isOffline || isRemarkExist
            // orEmpty keeps the remark non-null when dataHelper is null or the call returns null.
            itemInfo = ItemInfo(
                itemId = PersonalCenterItemType.EDIT_INFO,
                itemName = "资料编辑",
                itemRemark = dataHelper?.getReviewStatusStringAndUpdateSharedPreference().orEmpty(),
                isRemarkExist = isShowRed,
                isOffline = isOffline,
                isShowSplitLine = !AccountHelper.getInstance().isMentor
            )
        } else {
            // When logged out the row has no remark and no red dot, but it always draws a split
            // line.
            itemInfo = ItemInfo(
                itemId = PersonalCenterItemType.EDIT_INFO,
                itemName = "资料编辑",
                isShowSplitLine = true
            )
        }
        newItemInfoList.add(itemInfo)
    }

    private fun updateWalletItem(accountDetail: AccountDetail?, newItemInfoList: MutableList<ItemInfo>) {
        // Pricing and wallet appear only for mentors whose account detail is loaded, with pricing
        // placed before the wallet.
        if (accountDetail == null || !AccountHelper.getInstance().isMentor) {
            return
        }
        newItemInfoList.add(
            ItemInfo(
                itemId = PersonalCenterItemType.MY_PRICING,
                itemName = "话题和价格设置"
            )
        )
        val balanceString = ""
        val walletItemInfo = ItemInfo(
            accountDetail = accountDetail,
            itemId = PersonalCenterItemType.MY_WALLET,
            itemName = "钱包",
            itemRemark = balanceString
        )

        newItemInfoList.add(walletItemInfo)
    }

    private fun updateMyList(accountDetail: AccountDetail?, newItemInfoList: MutableList<ItemInfo>) {
        // Any tier other than these three, including a null tier, adds the received-orders row; a
        // null accountDetail skips it.
        if (accountDetail != null
                && accountDetail.tier != "stone"
                && accountDetail.tier != "iron"
                && accountDetail.tier != "bronze") {
            newItemInfoList.add(ItemInfo(itemId = PersonalCenterItemType.MENTOR_ORDER, itemName = "收到的约聊"))
        }
        newItemInfoList.add(ItemInfo(itemId = PersonalCenterItemType.USER_ORDER, itemName = "发起的约聊"))
        newItemInfoList.add(ItemInfo(itemId = PersonalCenterItemType.MY_COLLECT_LIST, itemName = "我的心愿单", isShowSplitLine = true))
    }

    /**
     * Rebuilds the list before notifying, so the RecyclerView sees the new count when it
     * re-queries.
     */
    fun notifyDataSetChangedManual() {
        updateItemInfoList()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GKViewHolder {
        // An unknown view type falls back to an empty holder instead of throwing.
        when (ItemViewType.getItemViewType(viewType)) {
            ItemViewType.AVATAR_ITEM -> return PersonalCenterAvatarViewHolder(
                LayoutInflaterUtils.inflate(R.layout.item_personal_center_avatar, parent)
            )

            ItemViewType.OTHER_ITEM -> return PersonalCenterItemViewHolder(
                LayoutInflaterUtils.inflate(R.layout.item_personal_center_other, parent)
            )

            else -> return GKEmptyViewHolder(parent)
        }
    }

    override fun getItemCount() = itemInfoList.size

    override fun onBindViewHolder(viewHolder: GKViewHolder, position: Int) {
        // The type is taken from the holder; the safe casts make a mismatched holder a silent
        // no-op.
        val itemViewType = ItemViewType.getItemViewType(viewHolder.itemViewType)
        val itemInfo = getItemInfo(position)
        when (itemViewType) {
            ItemViewType.AVATAR_ITEM -> (viewHolder as? PersonalCenterAvatarViewHolder)?.updateView(
                itemInfo.accountDetail,
                itemInfo.isRemarkExist
            )

            ItemViewType.OTHER_ITEM -> (viewHolder as? PersonalCenterItemViewHolder)?.updateView(
                itemInfo, itemInfo.accountDetail, itemInfo.isShowSplitLine
            )
            else -> {
            }
        }
    }

    /**
     * 判断设置的小红点是否可见
     * @return Boolean true 表示显示
     */
    private fun getRemarkVisibility(): Boolean {
        // A null result is possible here and is treated as "don't show".
        val notificationsEnabled = AppNotificationHelper.areNotificationsEnabled(activity)
        val showedNotificationsWarning =  SharedPreferencesHelper.getBoolean("showed_notifications_warning")
        // The dot shows only when the user is logged in, notifications are known to be off, and
        // the warning flag is false.
        return AccountHelper.getInstance().isAccountValid
                && notificationsEnabled != null
                && !notificationsEnabled
                && !showedNotificationsWarning
    }

}
