/*
 * Same caching scheme as AnonymousHXAccountHelper, but stored under the self key, so the two
 * accounts never overwrite each other. The init block reads the stored JSON once; writes update
 * memory first, then persist.
 */
package com.veltadex.mentor.feature.customerservice.model.helper

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.veltadex.mentor.common.GKLog
import com.veltadex.mentor.common.model.helper.SharedPreferencesHelper
import com.veltadex.mentor.mentorauthv1.model.HuanXin

object SelfHXAccountHelper {

    private const val TAG = "SelfHXAccountHelper"
    /**
     * Cached value returned by getHXAccount; it is replaced only by writeHXAccount or
     * readHXAccount.
     */
    private var hxAccount: HuanXin? = null
    private val gson: Gson = Gson()

    init {
        readHXAccount()
    }

    private fun readHXAccount() {
        GKLog.d(TAG, "readHXAccount")
        // A JsonSyntaxException leaves the cache null; any other exception propagates.
        try {
            hxAccount =
                gson.fromJson(SharedPreferencesHelper.getString("self_huanxin_account"),
                    object: TypeToken<HuanXin>(){}.type)
        }catch (ex: JsonSyntaxException) {
        }
    }

    fun writeHXAccount(newHXAccount: HuanXin?) {
        GKLog.d(TAG, "writeHXAccount")
        hxAccount = newHXAccount
        // Clearing persists the text null, which reads back as a null account.
        SharedPreferencesHelper.putString("self_huanxin_account", gson.toJson(hxAccount))
    }

    fun getHXAccount(): HuanXin? {
        return hxAccount
    }

    fun clearHXAccount() {
        GKLog.d(TAG, "clearHXAccount")
        writeHXAccount(null)
    }
}
