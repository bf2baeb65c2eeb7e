package com.veltadex.mentor.feature.me.utils

import android.content.Context

/**
 * Reads a JSON text file from the app's assets.
 */
class GetJsonDataUtil {

    fun getJson(context: Context, fileName: String): String {
        return context.assets.open(fileName).bufferedReader(Charsets.UTF_8).use { it.readText() }
    }
}
