/*
 * Reads the hash and key from an upload response and derives the file's url from the domain and
 * the returned key.
 */
package com.veltadex.mentor.feature.file.model

import org.json.JSONException
import org.json.JSONObject

class UploadCompletionOK(
    val key: String?,
    response: JSONObject?,
    domain: String?
) {

    /**
     * 上传成功后的 hash
     */
    var responseHash: String? = null
        private set

    /**
     * 上传成功后的 key
     */
    var responseKey: String? = null
        private set

    /**
     * 文件的 url
     */
    val url: String

    init {
        // Each field is read separately, so a missing "hash" still lets "key" be read. A missing
        // field or null response leaves null.
        try {
            responseHash = response?.getString("hash")
        } catch (exception: JSONException) {
        }
        try {
            responseKey = response?.getString("key")
        } catch (exception: JSONException) {
        }
        url = if (domain.isNullOrEmpty() || !(domain.startsWith("http://") || domain.startsWith("https://"))) {
            "https://${domain}/${responseKey}"
        } else {
            "${domain}/${responseKey}"
        }
    }

}
