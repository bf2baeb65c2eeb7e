/*
 * Pulls resultStatus, memo and result out of a raw Alipay result map; any other key is ignored,
 * and a null map leaves all three null.
 */
package com.veltadex.mentor.feature.alipay.model

class PayResult(rawResult: Map<String, String>?) {

    var resultStatus: String? = null
        private set
    var memo: String? = null
        private set
    var result: String? = null
        private set

    init {
        rawResult?.let {
            it.keys.forEach { key ->
                key ?: return@forEach
                when (key) {
                    "resultStatus" -> resultStatus = it[key]
                    "memo" -> memo = it[key]
                    "result" -> result = it[key]
                }
            }
        }
    }
}
