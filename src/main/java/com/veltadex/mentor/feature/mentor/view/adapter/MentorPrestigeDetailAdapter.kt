/*
 * Builds a fixed list of rows for a prestige breakdown screen. The rows are a score header, a
 * professional-ability title, one bar row per tag, an attitude title and one attitude bar row. The
 * list is filled once in init. Each row's view type is its enum ordinal: getItemViewType returns
 * it, and onCreateViewHolder and onBindViewHolder map it back through ItemViewType.getItemViewType
 * to choose a layout and holder. Every bar width is a score divided by one shared maximum, so the
 * highest score fills its bar.
 */
package com.veltadex.mentor.feature.mentor.view.adapter

import android.content.Context
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.veltadex.mentor.R
import com.veltadex.mentor.common.view.util.LayoutInflaterUtils
import com.veltadex.mentor.common.view.viewholder.GKEmptyViewHolder
import com.veltadex.mentor.common.view.viewholder.GKViewHolder
import com.veltadex.mentor.feature.mentor.view.viewholder.PrestigeItemTitleViewHolder
import com.veltadex.mentor.feature.mentor.view.viewholder.PrestigeItemViewHolder
import com.veltadex.mentor.feature.mentor.view.viewholder.PrestigeScoreViewHolder
import com.veltadex.mentor.mentorv1.model.PrestigeTags

/**
 * The constructor arguments are read only in init; context is used just to resolve the title and
 * attitude-name strings.
 */
class MentorPrestigeDetailAdapter(
    prestigeScore: Int,
    attitudeScore: Int?,
    tagList: List<PrestigeTags>?,
    context: Context
) : RecyclerView.Adapter<GKViewHolder>() {

    /**
     * The row order is set by init: index 0 is PRESTIGE, index 1 is a TITLE, then one ITEM per
     * tag, then a TITLE and the attitude ITEM, so the size is always the tag count plus 4.
     */
    private val itemInfoList = ArrayList<ItemInfo>()

    enum class ItemViewType {

        PRESTIGE,
        ITEM,
        TITLE;

        companion object {

            /**
             * Scans values() for a matching ordinal and returns null when none matches, which
             * leads to the empty holder and a no-op bind.
             */
            fun getItemViewType(ordinal: Int): ItemViewType? {
                for (item in values()) {
                    if (item.ordinal == ordinal) {
                        return item
                    }
                }
                return null
            }
        }
    }

    /**
     * Only the fields its type needs are set: PRESTIGE uses prestige, TITLE uses title, and ITEM
     * uses percentageWidth, name and score.
     */
    private class ItemInfo(
        val itemViewType: ItemViewType,
        val title: String? = null,
        val percentageWidth: Float? = null,
        val name: String? = null,
        val score: Int? = null,
        val prestige: Int? = null
    )

    init {
        // prestige score
        itemInfoList.add(
            ItemInfo(
                itemViewType = ItemViewType.PRESTIGE,
                prestige = prestigeScore
            )
        )
        // 专业能力分
        itemInfoList.add(
            ItemInfo(
                itemViewType = ItemViewType.TITLE,
                title = context.getString(R.string.prestige_profession_score)
            )
        )

        /**
         * The maximum is computed once, before any bar row is added, so tag bars and the attitude
         * bar share one scale.
         */
        val maxScore = findMaxScore(attitudeScore, tagList)

        tagList?.forEach {
            // A null prestige gives a width of 0, while the null score is still passed through;
            // for example, tags 30 and 60 with attitude 45 give max 60 and widths 0.5 and 1.0.
            val percentageWidth = (it.prestige?.toFloat() ?: 0f) / maxScore
            itemInfoList.add(
                ItemInfo(
                    itemViewType = ItemViewType.ITEM,
                    percentageWidth = percentageWidth,
                    name = it.name,
                    score = it.prestige
                )
            )
        }
        // 态度分
        itemInfoList.add(
            ItemInfo(
                itemViewType = ItemViewType.TITLE,
                title = context.getString(R.string.prestige_attitude_score)
            )
        )
        /**
         * The attitude row is added even when attitudeScore is null; with the example above its
         * width is 45 / 60 = 0.75.
         */
        val percentageWidth = (attitudeScore?.toFloat() ?: 0f) / maxScore
        itemInfoList.add(
            ItemInfo(
                itemViewType = ItemViewType.ITEM,
                percentageWidth = percentageWidth,
                name = context.getString(R.string.prestige_attitude_item_name),
                score = attitudeScore
            )
        )
    }

    /**
     * Takes the largest of the attitude score and all tag prestiges, counting null as 0, and
     * raises the result to at least 1 so the divisions in init never divide by zero; all-null or
     * all-zero input gives 1 and every width becomes 0.
     */
    private fun findMaxScore(attitudeScore: Int?, tagList: List<PrestigeTags>?): Int {
        var maxScore = attitudeScore ?: 0
        tagList?.forEach {
            val tempScore = it.prestige ?: 0
            if (tempScore > maxScore) {
                maxScore = tempScore
            }
        }
        return maxScore.coerceAtLeast(1)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): GKViewHolder {
        // viewType is the ordinal produced by getItemViewType, so it maps back to an enum value.
        return when (ItemViewType.getItemViewType(viewType)) {
            ItemViewType.PRESTIGE -> {
                val view = LayoutInflaterUtils.inflate(R.layout.item_prestige_score, parent)
                PrestigeScoreViewHolder(view)
            }

            ItemViewType.TITLE -> {
                val view = LayoutInflaterUtils.inflate(R.layout.item_prestige_item_title, parent)
                PrestigeItemTitleViewHolder(view)
            }

            ItemViewType.ITEM -> {
                val view = LayoutInflaterUtils.inflate(R.layout.item_prestige_item, parent)
                PrestigeItemViewHolder(view)
            }

            else -> {
                GKEmptyViewHolder(parent)
            }
        }
    }

    override fun onBindViewHolder(holder: GKViewHolder, position: Int) {
        // Uses the type the holder was created for rather than recomputing it from position.
        val itemViewType = ItemViewType.getItemViewType(holder.itemViewType)
        val itemInfo = itemInfoList[position]
        when (itemViewType) {
            ItemViewType.PRESTIGE -> {
                // The safe casts mean a holder of an unexpected class is skipped without an error.
                val viewHolder = holder as? PrestigeScoreViewHolder
                viewHolder?.updateView(itemInfo.prestige)
            }

            ItemViewType.TITLE -> {
                val viewHolder = holder as? PrestigeItemTitleViewHolder
                viewHolder?.updateView(itemInfo.title)
            }

            ItemViewType.ITEM -> {
                val viewHolder = holder as? PrestigeItemViewHolder
                viewHolder?.updateView(
                    itemInfo.percentageWidth,
                    itemInfo.name,
                    itemInfo.score
                )
            }

            else -> {
            }
        }
    }

    override fun getItemCount(): Int {
        return itemInfoList.size
    }

    override fun getItemViewType(position: Int): Int {

        return itemInfoList[position].itemViewType.ordinal
    }
}
