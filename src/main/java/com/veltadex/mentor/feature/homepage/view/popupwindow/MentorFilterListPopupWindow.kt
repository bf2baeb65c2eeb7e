/*
 * Maps the four filter menu labels to the sort key each one sends. The list shown to users and the
 * lookup by label are held separately, in the companion object.
 */
package com.veltadex.mentor.feature.homepage.view.popupwindow

import android.content.Context

import com.veltadex.mentor.common.view.customview.BaseListPopupWindow

class MentorFilterListPopupWindow(pageId: Int, context: Context) : BaseListPopupWindow(pageId, context){
    companion object {
        const val FILTER_NAME_RECOMMEND = "综合排序"
        const val FILTER_NAME_SCORE = "评分高到低"
        const val FILTER_NAME_HELP = "帮助人数最多"
        const val FILTER_NAME_LOCATION = "同城优先"
        private const val FILTER_SORT_RANK = "rank"
        private const val FILTER_SORT_COMMENT = "comment"
        private const val FILTER_SORT_CITY = "city"
        /**
         * Menu order, which differs from the order of the constants: recommend, help, score,
         * location.
         */
        val filterArrays = arrayOf(FILTER_NAME_RECOMMEND, FILTER_NAME_HELP, FILTER_NAME_SCORE,
                FILTER_NAME_LOCATION)
        /**
         * The recommend label maps to null, so that choice sends no sort key.
         */
        private val filterHashMap = hashMapOf(
                Pair(FILTER_NAME_RECOMMEND, null),
                Pair(FILTER_NAME_SCORE, FILTER_SORT_RANK),
                Pair(FILTER_NAME_HELP, FILTER_SORT_COMMENT),
                Pair(FILTER_NAME_LOCATION, FILTER_SORT_CITY))

        /**
         * A null or empty label and any label not in the map return null. For example,
         * FILTER_NAME_HELP returns "comment".
         */
        fun getSort(filterName: String?): String? {
            return if (filterName.isNullOrEmpty()) {
                null
            } else {
                filterHashMap[filterName]
            }
        }
    }
}
