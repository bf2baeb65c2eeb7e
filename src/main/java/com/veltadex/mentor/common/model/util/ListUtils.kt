/*
 * Utility functions for list checks: a null-safe emptiness test and extraction of the first
 * non-null elements.
 */
package com.veltadex.mentor.common.model.util

import kotlin.jvm.JvmStatic

object ListUtils {
    @JvmStatic
    fun isEmpty(list: List<*>?): Boolean {
        return list.isNullOrEmpty()
    }

    /**
     * get list of front [count] elements from [dataList]
     */
    fun <E> firstList(dataList: List<E?>?, count: Int): List<E?>? {
        if (dataList == null) {
            return null
        }
        val list = mutableListOf<E?>()
        var index = 0
        dataList.forEach {
            // Null elements are skipped and not counted, so [a, null, b, c] with count 2 gives [a,
            // b]; a count of zero or less gives an empty list rather than null.
            if (it != null && index < count) {
                list.add(it)
                index++
            }
        }
        return list
    }
}
