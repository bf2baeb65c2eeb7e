/*
 * Splits an order string of key=value pairs joined by & into a map and logs each URL-decoded value
 * at debug level. Nothing is returned, so it serves only for inspection.
 */
package com.veltadex.mentor.feature.alipay.controller

import com.veltadex.mentor.common.GKLog

import java.net.URLDecoder
import java.util.HashMap

object OrderInfoHelper {

    fun parse(orderInfoStr: String?){
        if (orderInfoStr.isNullOrEmpty()) {
            return
        }

        val orderInfoMap = HashMap<String, String>()

        val items = orderInfoStr.split("&")
        if (items.isNotEmpty()) {
            items.forEach { item ->
                val spited = item.split("=")
                // Items without = are skipped.
                if (spited.size >= 2) {
                    // For a repeated key, the later pair replaces the earlier one.
                    orderInfoMap[spited[0]] = spited[1]
                }
            }

            printMap(orderInfoMap)
        }
    }

    private fun printMap(orderInfoMap: HashMap<String, String>) {
        // A charset pair inside the order string chooses the decoding; without one, UTF-8 is used.
        var charSet = orderInfoMap["charset"]
        if (charSet.isNullOrEmpty()) {
            charSet = "UTF-8"
        }

        for (key in orderInfoMap.keys) {
            val value = URLDecoder.decode(orderInfoMap[key], charSet)
            GKLog.d("OrderInfoHelper", "$key = $value")
        }
    }

}
