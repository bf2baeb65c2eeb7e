package com.veltadex.mentor.feature.browser.model.util

import com.veltadex.mentor.feature.common.model.helper.AccountHelper
import org.json.JSONException
import org.json.JSONObject

/**
 * Headers sent with pages of the app's own site: the signed-in account's token, so the page
 * knows the user.
 */
fun buildBrowserAdditionalHttpHeaders(): Map<String, String> {
    val headers = HashMap<String, String>(1)
    val accessToken = AccountHelper.getInstance().accessToken
    if (!accessToken.isNullOrEmpty()) {
        headers["Authorization"] = "JWT $accessToken"
    }
    return headers
}

/** Parses a JSON object argument from a page; null when it is missing or not a JSON object. */
fun newJSONObject(json: String?): JSONObject? {
    if (json.isNullOrEmpty()) return null
    return try {
        JSONObject(json)
    } catch (e: JSONException) {
        null
    }
}

/** The string under [key], or null when it is missing or null. */
fun JSONObject?.getStringOrNull(key: String): String? {
    if (this == null || !has(key) || isNull(key)) return null
    return optString(key)
}
