/*
 * Turns the search data helper's corrected keyword, mentor list, company service and topic list
 * into one flat list of ItemInfo rows, one per RecyclerView position. updateItemInfoList builds
 * that list in a fixed order, once at construction and again in notifyDataSetChangedManual.
 * getItemViewType hands out each row's enum ordinal, and onCreateViewHolder and onBindViewHolder
 * turn it back into an ItemViewType. itemInfoList alone drives the item count, the view types and
 * the bound data, so changes in the helper appear only after notifyDataSetChangedManual.
 */
package com.veltadex.mentor.feature.search.view.adapter

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.veltadex.mentor.R
import com.veltadex.mentor.common.view.util.LayoutInflaterUtils
import com.veltadex.mentor.common.view.viewholder.GKEmptyViewHolder
import com.veltadex.mentor.common.view.viewholder.GKViewHolder
import com.veltadex.mentor.feature.common.model.helper.AccountHelper
import com.veltadex.mentor.feature.search.model.helper.AllSearchResultsDataHelper
import com.veltadex.mentor.feature.search.view.adapter.AllSearchResultsAdapter.ItemViewType.*
import com.veltadex.mentor.feature.search.view.viewholder.CorrectKeyWordViewHolder
import com.veltadex.mentor.feature.search.view.viewholder.MoreMentorViewHolder
import com.veltadex.mentor.feature.search.view.viewholder.MoreTopicViewHolder
import com.veltadex.mentor.feature.search.view.viewholder.SearchCompanyServiceViewHolder
import com.veltadex.mentor.feature.search.view.viewholder.SearchMentorRecommendListViewHolder
import com.veltadex.mentor.feature.search.view.viewholder.SearchTopicHeadViewHolder
import com.veltadex.mentor.feature.search.view.viewholder.SearchTopicViewHolder
import com.veltadex.mentor.feature.sensorsanalytics.controller.helper.SaAppViewScreenHelper
import com.veltadex.mentor.mentorboardv1.model.CompanyService
import com.veltadex.mentor.mentorv1.model.MentorLite

class AllSearchResultsAdapter(
        private val dataHelper: AllSearchResultsDataHelper?,
        private val sourcePageId: Int,
        private val targetPageId: Int,
        private val saAppViewScreenHelper: SaAppViewScreenHelper,
        private val keyWord: String?,
        private val saFrom: String) : RecyclerView.Adapter<GKViewHolder>() {

    /**
     * Each constant's ordinal is the RecyclerView view type, so reordering constants changes the
     * integers handed out and decoded.
     */
    enum class ItemViewType {
        CORRECT_KEY_WORD,
        MENTOR_LIST,
        MORE_MENTOR,
        COMPANY_SERVICE,
        TOPIC_HEAD,
        TOPIC,
        MORE_TOPIC;

        companion object {

            /**
             * An out-of-range value such as -1 or 7 returns null, which sends onCreateViewHolder
             * to its empty-holder fallback.
             */
            fun getItemViewType(ordinal: Int): ItemViewType? {
                val values = values()
                return if (ordinal < 0 || values.size <= ordinal) null else values[ordinal]
            }
        }
    }

    /**
     * Only the field that matches itemViewType is set and the rest stay null; position counts
     * topics actually shown, starting at 0.
     */
    private class ItemInfo(
            val itemViewType: ItemViewType,
            val correctKeyWord: String? = null,
            val mentorList: List<MentorLite>? = null,
            val companyService: CompanyService? = null,
            val topic: MentorLite? = null,
            val position: Int = 0) {

        val viewType: Int
            get() = itemViewType.ordinal

    }

    /**
     * Replaced as a whole on each rebuild and never changed in place.
     */
    private var itemInfoList: List<ItemInfo> = emptyList()

    /**
     * Built here so getItemCount is already correct before the first layout pass.
     */
    init {
        updateItemInfoList()
    }

    /**
     * Row order is corrected keyword, mentor block, company service, then topic block; a null
     * dataHelper leaves the list empty.
     */
    private fun updateItemInfoList() {
        val newItemInfoList = ArrayList<ItemInfo>()

        dataHelper?.let {
            it.correctKeyWord
                    .takeIf { it.isNullOrEmpty().not() }
                    ?.let { newItemInfoList.add(ItemInfo(CORRECT_KEY_WORD, correctKeyWord = it)) }

            // The helper's mentorCount, not the loaded list size, decides whether a "more" row
            // follows.
            it.mentorList?.let { addMentorToItemInfoList(it, newItemInfoList, dataHelper.mentorCount) }

            // The company service entrance is only shown when there are any search results
            if (dataHelper.mentorList.isNullOrEmpty().not()
                    || dataHelper.topicList.isNullOrEmpty().not()) {
                // Needs the account permission as well as a non-null service; the permission is
                // read again on every rebuild.
                if (isCompanyService() && dataHelper.companyService != null) {
                    newItemInfoList.add(ItemInfo(COMPANY_SERVICE, companyService = dataHelper.companyService))
                }
            }

            it.topicList?.let { addTopicToItemInfoList(it, newItemInfoList, dataHelper.topicCount) }
        }
        // Swapped in only once fully built, so readers never see a half-filled list.
        itemInfoList = newItemInfoList
    }

    private fun addMentorToItemInfoList(mentorList: List<MentorLite>,
                                        newItemInfoList: MutableList<ItemInfo>,
                                        mentorCount: Int) {
        if (mentorList.isEmpty()) {
            return
        }

        // All shown mentors share one row: with 6 mentors the row holds only the first 4.
        newItemInfoList.add(ItemInfo(MENTOR_LIST, mentorList = mentorList.subList(
                0, Math.min(mentorList.size, MENTOR_MAX_COUNT))))

        // With mentorCount 12 and 3 loaded, the rows are a MENTOR_LIST of 3 and then MORE_MENTOR.
        if (mentorCount > MENTOR_MAX_COUNT) {
            newItemInfoList.add(ItemInfo(MORE_MENTOR))
        }
    }

    private fun addTopicToItemInfoList(topicList: List<MentorLite?>,
                                       newItemInfoList: MutableList<ItemInfo>,
                                       topicCount: Int) {
        // An empty list adds nothing, not even the topic header.
        if (topicList.isEmpty()) {
            return
        }

        newItemInfoList.add(ItemInfo(TOPIC_HEAD))

        var position = 0
        for (topic in topicList) {
            // Nulls are skipped without using up a position and the loop stops adding at the cap:
            // [A, null, B] gives A at 0 and B at 1.
            if (topic != null && position < TOPIC_MAX_COUNT) {
                newItemInfoList.add(ItemInfo(TOPIC, topic = topic, position = position++))
            }
        }

        // Compared against the total topicCount, so the "more" row can appear even when fewer than
        // 10 topics were listed.
        if (topicCount > TOPIC_MAX_COUNT) {
            newItemInfoList.add(ItemInfo(MORE_TOPIC))
        }
    }

    /**
     * The rebuild must come before the notify so the count and types the RecyclerView reads match
     * the new data.
     */
    fun notifyDataSetChangedManual() {
        updateItemInfoList()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return itemInfoList.size
    }

    override fun getItemViewType(position: Int): Int {
        return getItemInfo(position).viewType
    }

    private fun getItemInfo(position: Int): ItemInfo {
        return itemInfoList[position]
    }

    /**
     * Every condition must hold; a missing account or an empty or null permission list means
     * false.
     */
    private fun isCompanyService(): Boolean {
        val accountDetail = AccountHelper.getInstance().accountDetail
        return accountDetail != null
                && accountDetail.permissionCodes != null
                && accountDetail.permissionCodes.isNotEmpty()
                && accountDetail.permissionCodes.contains("get_company_service")
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GKViewHolder {
        var itemView: View

        // A decoded null reaches the else branch, so the method returns GKEmptyViewHolder.
        when (ItemViewType.getItemViewType(viewType)) {
            CORRECT_KEY_WORD -> {
                itemView = LayoutInflaterUtils.inflate(R.layout.item_search_correct_key_word, parent)
                return CorrectKeyWordViewHolder(itemView, targetPageId)

            }
            MENTOR_LIST -> {
                itemView = LayoutInflaterUtils.inflate(R.layout.item_search_mentor_list, parent)
                return SearchMentorRecommendListViewHolder(itemView)

            }
            MORE_MENTOR -> {
                // Shares its layout with the MORE_TOPIC row but uses a different holder class.
                itemView = LayoutInflaterUtils.inflate(R.layout.item_more_mentor_or_topic, parent)
                return MoreMentorViewHolder(itemView, targetPageId, saAppViewScreenHelper)

            }
            COMPANY_SERVICE -> {
                itemView = LayoutInflaterUtils.inflate(R.layout.item_company_entrance_layout, parent)
                return SearchCompanyServiceViewHolder(itemView)
            }
            TOPIC_HEAD -> {
                itemView = LayoutInflaterUtils.inflate(R.layout.item_search_topic_head, parent)
                return SearchTopicHeadViewHolder(itemView)

            }
            TOPIC -> {
                itemView = LayoutInflaterUtils.inflate(R.layout.item_search_topic, parent)
                return SearchTopicViewHolder(itemView, saAppViewScreenHelper)

            }
            MORE_TOPIC -> {
                itemView = LayoutInflaterUtils.inflate(R.layout.item_more_mentor_or_topic, parent)
                return MoreTopicViewHolder(itemView, targetPageId, saAppViewScreenHelper)
            }
            else -> {
            }
        }

        return GKEmptyViewHolder(parent)
    }

    override fun onBindViewHolder(viewHolder: GKViewHolder, position: Int) {
        // Decoded from the holder's own view type; the safe casts below skip binding if the holder
        // class does not match.
        val itemViewType = ItemViewType.getItemViewType(viewHolder.itemViewType)
        val itemInfo = getItemInfo(position)

        // TOPIC_HEAD, MORE_MENTOR and MORE_TOPIC fall to else and get no per-position data here.
        when (itemViewType) {
            CORRECT_KEY_WORD -> (viewHolder as? CorrectKeyWordViewHolder)?.updateView(itemInfo.correctKeyWord, keyWord)
            MENTOR_LIST -> (viewHolder as? SearchMentorRecommendListViewHolder)?.updateView(itemInfo.mentorList, keyWord, saFrom)
            COMPANY_SERVICE -> (viewHolder as? SearchCompanyServiceViewHolder)?.updateView(itemInfo.companyService, "search_result_list", keyWord)
            // Adding 1 gives a 1-based rank, so the first shown topic passes "1".
            TOPIC -> (viewHolder as? SearchTopicViewHolder)?.updateView(itemInfo.topic, sourcePageId, saFrom, (itemInfo.position + 1).toString(), keyWord, saFromTag = "综合话题")
            else -> {}
        }
    }

    companion object {
        /**
         * Caps on mentors in the single list row and on topic rows; counts above them add a "more"
         * row.
         */
        private const val MENTOR_MAX_COUNT = 4
        private const val TOPIC_MAX_COUNT = 10

    }

}
