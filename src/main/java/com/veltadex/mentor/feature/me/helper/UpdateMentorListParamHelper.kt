/*
 * Passes a JSON-serialized list and an optional index through a Bundle, so a screen can edit one
 * item or add a new one and then return the whole updated list. getBaseArguments writes the
 * Bundle. readArguments needs the list's reflective Type and must run before getEditingData or
 * getUpdateDataList.
 */
package com.veltadex.mentor.feature.me.helper

import android.os.Bundle
import com.google.gson.Gson
import java.lang.reflect.Type

class UpdateMentorListParamHelper<T> {
    companion object {
        const val PARAM_DATA_LIST = "param_data_list"
        const val PARAM_INDEX = "param_index"

        fun getBaseArguments(dataList: List<*>? = null, index: Int? = null): Bundle {
            return Bundle().apply {
                dataList?.let { putString(PARAM_DATA_LIST, Gson().toJson(it)) }
                // The index is stored only if it falls inside the list. With 3 items, 0 to 2 are
                // kept and 3 is dropped, and a null list drops any index.
                index?.let { if (index >= 0 && index < (dataList?.size?: 0)) {
                    putInt(PARAM_INDEX, it)
                } }
            }
        }
    }

    private var originDataList: List<T>? = null
    private var editingDataIndex: Int? = null

    fun readArguments(arguments: Bundle?, type: Type) {
        arguments?.let {
            it.getString(PARAM_DATA_LIST)?.let {
                originDataList = Gson().fromJson<List<T>>(it, type)
            }
            // -1 marks a missing index, and editingDataIndex then stays null, which means adding.
            it.getInt(PARAM_INDEX, -1).let {
                if (it >= 0) {
                    editingDataIndex = it
                }
            }
        }
    }

    fun getEditingData(): T? = editingDataIndex?.let { originDataList?.get(it) }

    /**
     * Starts from a copy of the original list and then replaces or appends. For example, [a,b,c]
     * with index 1 gives [a,new,c], and with no index gives [a,b,c,new].
     */
    fun getUpdateDataList(newEditingData: T): List<T> = ArrayList<T>().apply {
        originDataList?.let { addAll(it) }
        val index = editingDataIndex
        if (index != null) set(index, newEditingData) else add(newEditingData)
    }
}
