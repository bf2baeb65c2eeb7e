package com.veltadex.mentor.common.storage

import com.google.gson.Gson
import com.veltadex.mentor.common.model.helper.SharedPreferencesHelper

/**
 * Keeps drafts of one kind in the app's preferences, as JSON under "store name:draft key".
 */
class DraftStorageHelper<T : DraftStorageHelper.Draft>(private val storeName: String) {

    /** A draft names the key it is stored under. */
    interface Draft {
        val draftKey: String
    }

    private val gson = Gson()

    private fun keyOf(draft: T) = "$storeName:${draft.draftKey}"

    /**
     * @return the stored draft with the key of the one given, or null when none is stored
     */
    fun read(draft: T?): T? {
        if (draft == null) return null
        val json = SharedPreferencesHelper.getString(keyOf(draft)) ?: return null
        return gson.fromJson(json, draft.javaClass)
    }

    fun save(draft: T) {
        SharedPreferencesHelper.putString(keyOf(draft), gson.toJson(draft))
    }

    fun delete(draft: T?) {
        if (draft != null) {
            SharedPreferencesHelper.remove(keyOf(draft))
        }
    }
}
