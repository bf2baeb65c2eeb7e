/*
 * Adapter that shows a profile-editing screen as a vertical list of rows taken from the Mentor
 * held by dataHelper. The init block and notifyDataSetChangedManual build itemInfoList, which is
 * the only source for item count, view types and bind data. A row's view type is the ordinal of
 * its ItemViewType, so onCreateViewHolder and onBindViewHolder turn that integer back into the
 * enum to pick a holder and the ItemInfo fields it receives. Callers that change the mentor or the
 * account role should call notifyDataSetChangedManual, because a plain notifyDataSetChanged would
 * redraw the list built earlier.
 */
package com.veltadex.mentor.feature.me.view.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.veltadex.mentor.R
import com.veltadex.mentor.common.view.util.LayoutInflaterUtils
import com.veltadex.mentor.common.view.viewholder.GKEmptyViewHolder
import com.veltadex.mentor.common.view.viewholder.GKViewHolder
import com.veltadex.mentor.feature.common.model.helper.AccountHelper
import com.veltadex.mentor.feature.me.model.EditMyInformationDataHelper
import com.veltadex.mentor.feature.me.view.viewholder.BasicInfoViewHolder
import com.veltadex.mentor.feature.me.view.viewholder.DetailAchievementViewHolder
import com.veltadex.mentor.feature.me.view.viewholder.DetailCareerViewHolder
import com.veltadex.mentor.feature.me.view.viewholder.DetailEducationViewHolder
import com.veltadex.mentor.feature.me.view.viewholder.DetailIntroductionViewHolder
import com.veltadex.mentor.feature.me.view.viewholder.DetailProjectViewHolder
import com.veltadex.mentor.feature.me.view.viewholder.DetailSupplementViewHolder
import com.veltadex.mentor.feature.me.view.viewholder.DetailTopicViewHolder
import com.veltadex.mentor.feature.sensorsanalytics.controller.helper.SaAppViewScreenHelper
import com.veltadex.mentor.mentorv1.model.Mentor

/**
 * pageId goes only to the readme, achievement and supplement holders, and saAppViewScreenHelper
 * goes only to the topic, career, education and project holders; a null dataHelper gives an empty
 * list.
 */
class EditMyInformationListAdapter(
        private val dataHelper: EditMyInformationDataHelper?,
        val pageId: Int,
        val saAppViewScreenHelper: SaAppViewScreenHelper
) : RecyclerView.Adapter<GKViewHolder>() {

    /**
     * Replaced as a whole by updateItemInfoList and never changed in place, so a rebuild cannot
     * alter a list the RecyclerView is reading.
     */
    private var itemInfoList: List<ItemInfo> = emptyList()

    /**
     * Built here so that getItemCount is correct before the first layout pass.
     */
    init {
        updateItemInfoList()
    }

    /**
     * The ordinal of the row's enum; for example a career row returns 3, which onCreateViewHolder
     * receives as viewType.
     */
    override fun getItemViewType(position: Int): Int {
        return getItemInfo(position).viewType
    }

    /**
     * Expects a position below getItemCount(); any other index makes the list access throw.
     */
    private fun getItemInfo(position: Int): ItemInfo {
        return itemInfoList[position]
    }

    /**
     * The result depends on the account role. A null dataHelper or a null mentor gives 0 rows, a
     * non-mentor account gives 2 (basic info and readme), and a mentor gives 8. Every row refers
     * to the same Mentor instance.
     */
    private fun updateItemInfoList() {
        val itemInfoList = ArrayList<ItemInfo>()
        dataHelper?.mentor?.run {
            // Non-mentor accounts without an avatar fall back to the account's avatar and name
            if (!AccountHelper.getInstance().isMentor
                    && dataHelper?.mentor?.avatar == null) {
                // Writes straight into the shared Mentor, so the filled-in avatar and nickname
                // stay there for later rebuilds and for any other holder of that object. Nickname
                // is overwritten whenever avatar was null, even if a nickname was already set.
                dataHelper?.mentor?.run {
                    avatar = AccountHelper.getInstance().accountDetail.avatar
                    nickname = AccountHelper.getInstance().accountDetail.name
                }
            }
            itemInfoList.add(ItemInfo(ItemViewType.BASIC_INFO, this))
            // The last two arguments are the section title and the text of its add prompt, which
            // the detail holders receive as detailInfoTitle and addText.
            itemInfoList.add(ItemInfo(ItemViewType.DETAIL_INFO_README, this,"自述","添加自述"))
            if (AccountHelper.getInstance().isMentor) {
                itemInfoList.add(ItemInfo(ItemViewType.DETAIL_INFO_TOPIC, this,"话题","添加新的话题"))
                itemInfoList.add(ItemInfo(ItemViewType.DETAIL_INFO_CAREER_EXPERIENCE, this,"职业经历","添加新的职业经历"))
                itemInfoList.add(ItemInfo(ItemViewType.DETAIL_INFO_EDUCATION_EXPERIENCE, this,"教育经历","添加新的教育经历"))
                itemInfoList.add(ItemInfo(ItemViewType.DETAIL_INFO_PROFESSIONAL_ACHIEVEMENT, this,"专业成就","添加新的专业成就"))
                itemInfoList.add(ItemInfo(ItemViewType.DETAIL_INFO_PROJECT_EXPERIENCE, this,"项目经历","添加新的项目经历"))
                // Has no title or prompt, because DetailSupplementViewHolder is bound with the
                // mentor alone.
                itemInfoList.add(ItemInfo(ItemViewType.DETAIL_INFO_SUPPLEMENT, this))
            }
        }
        this.itemInfoList = itemInfoList
    }

    override fun getItemCount(): Int {
        return itemInfoList.size
    }

    /**
     * Four experience-style rows share one layout, and readme and achievement share the picture
     * layout. An ordinal with no matching enum value gets a GKEmptyViewHolder instead of throwing.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GKViewHolder {
        return when (ItemViewType.getItemViewType(viewType)) {
            ItemViewType.BASIC_INFO -> {
                BasicInfoViewHolder(
                        LayoutInflaterUtils.inflate(R.layout.item_edit_basic_info, parent))
            }

            ItemViewType.DETAIL_INFO_README -> {
                DetailIntroductionViewHolder(
                        LayoutInflaterUtils.inflate(R.layout.item_detail_info_with_picture, parent), pageId)
            }
            ItemViewType.DETAIL_INFO_TOPIC -> {
                DetailTopicViewHolder(
                        LayoutInflaterUtils.inflate(R.layout.item_detail_info_with_experience, parent), saAppViewScreenHelper)
            }

            ItemViewType.DETAIL_INFO_CAREER_EXPERIENCE -> {
                DetailCareerViewHolder(
                        LayoutInflaterUtils.inflate(R.layout.item_detail_info_with_experience, parent), saAppViewScreenHelper)
            }

            ItemViewType.DETAIL_INFO_EDUCATION_EXPERIENCE -> {
                DetailEducationViewHolder(
                        LayoutInflaterUtils.inflate(R.layout.item_detail_info_with_experience, parent), saAppViewScreenHelper)
            }
            ItemViewType.DETAIL_INFO_PROFESSIONAL_ACHIEVEMENT -> {
                DetailAchievementViewHolder(
                        LayoutInflaterUtils.inflate(R.layout.item_detail_info_with_picture, parent), pageId)
            }
            ItemViewType.DETAIL_INFO_PROJECT_EXPERIENCE -> {
                DetailProjectViewHolder(
                        LayoutInflaterUtils.inflate(R.layout.item_detail_info_with_experience, parent), saAppViewScreenHelper)
            }
            ItemViewType.DETAIL_INFO_SUPPLEMENT -> {
                DetailSupplementViewHolder(
                        LayoutInflaterUtils.inflate(R.layout.item_detail_info_with_supplement, parent), pageId)
            }
            else -> GKEmptyViewHolder(parent)
        }
    }

    /**
     * Chooses the branch from the holder's own view type rather than the current row's. The safe
     * casts mean a holder of the wrong class is skipped without binding, and the empty holder
     * matches no branch.
     */
    override fun onBindViewHolder(viewHolder: GKViewHolder, position: Int) {
        ItemViewType.getItemViewType(viewHolder.itemViewType).run {
            val itemInfo = getItemInfo(position)
            when (this) {
                ItemViewType.BASIC_INFO -> {
                    (viewHolder as? BasicInfoViewHolder)?.updateView(itemInfo.mentor)
                }
                ItemViewType.DETAIL_INFO_README -> {
                    (viewHolder as? DetailIntroductionViewHolder)?.updateView(itemInfo.detailInfoTitle, itemInfo.mentor,itemInfo.addText)
                }
                ItemViewType.DETAIL_INFO_TOPIC -> {
                    (viewHolder as? DetailTopicViewHolder)?.updateView(itemInfo.detailInfoTitle, itemInfo.mentor,itemInfo.addText)
                }
                ItemViewType.DETAIL_INFO_CAREER_EXPERIENCE -> {
                    (viewHolder as? DetailCareerViewHolder)?.updateView(itemInfo.detailInfoTitle, itemInfo.mentor,itemInfo.addText)
                }
                ItemViewType.DETAIL_INFO_EDUCATION_EXPERIENCE -> {
                    (viewHolder as? DetailEducationViewHolder)?.updateView(itemInfo.detailInfoTitle, itemInfo.mentor,itemInfo.addText)
                }

                ItemViewType.DETAIL_INFO_PROFESSIONAL_ACHIEVEMENT -> {
                    (viewHolder as? DetailAchievementViewHolder)?.updateView(itemInfo.detailInfoTitle, itemInfo.mentor,itemInfo.addText)
                }
                ItemViewType.DETAIL_INFO_PROJECT_EXPERIENCE -> {
                    (viewHolder as? DetailProjectViewHolder)?.updateView(itemInfo.detailInfoTitle, itemInfo.mentor,itemInfo.addText)
                }
                ItemViewType.DETAIL_INFO_SUPPLEMENT -> {
                    (viewHolder as? DetailSupplementViewHolder)?.updateView(itemInfo.mentor)
                }
                else -> {
                }
            }
        }
    }

    /**
     * A row description; title and addText stay null for basic info and supplement rows.
     */
    class ItemInfo(
            private var itemViewType: ItemViewType = ItemViewType.BASIC_INFO,
            var mentor: Mentor? = null,
            var detailInfoTitle: String? = null,
            var addText: String? = null
    ) {
        /**
         * Derived from the enum order, so reordering the constants changes every view type
         * integer.
         */
        val viewType: Int
            get() = itemViewType.ordinal
    }


    /**
     * The declaration order defines the view type integers, from BASIC_INFO = 0 to
     * DETAIL_INFO_SUPPLEMENT = 7.
     */
    enum class ItemViewType {
        BASIC_INFO,
        DETAIL_INFO_README,
        DETAIL_INFO_TOPIC,
        DETAIL_INFO_CAREER_EXPERIENCE,
        DETAIL_INFO_EDUCATION_EXPERIENCE,
        DETAIL_INFO_PROFESSIONAL_ACHIEVEMENT,
        DETAIL_INFO_PROJECT_EXPERIENCE,
        DETAIL_INFO_SUPPLEMENT;

        companion object {
            /**
             * Bounds-checks before indexing: 2 gives DETAIL_INFO_TOPIC, while 8 or -1 gives null.
             */
            fun getItemViewType(ordinal: Int): ItemViewType? =
                    if (0 <= ordinal
                            && values().size > ordinal) {
                        values()[ordinal]
                    } else {
                        null
                    }
        }
    }

    /**
     * The list must be rebuilt before notifying, since getItemCount and binding read itemInfoList.
     * The reverse order would redraw with the old rows and an old account-role check.
     */
    fun notifyDataSetChangedManual() {
        updateItemInfoList()
        notifyDataSetChanged()
    }
}
