/*
 * Appends from and from_category tracking parameters to URLs whose host NewBrowserFragment
 * accepts. It keeps any #fragment at the end, and leaves other URLs unchanged.
 */
@file:JvmName("UrlSaParamUtilsKt")

package com.veltadex.mentor.feature.common.model.util

import android.net.Uri
import com.veltadex.mentor.feature.browser.view.fragment.NewBrowserFragment

fun addSaFrom2Url(url: String, saFrom: String?, saFromCategory: String? = null): String {
    var result = url
    val uri: Uri = Uri.parse(url)
    val saParams = formatSaParams(saFrom, saFromCategory)
    if (isZaihHost(uri.host)) {
        if (!saParams.isNullOrEmpty()) {
            val hashIndex = url.indexOf('#')
            val base = if (hashIndex >= 0) url.substring(0, hashIndex) else url
            val fragment = if (hashIndex >= 0) url.substring(hashIndex) else ""
            if (uri.queryParameterNames.isNullOrEmpty()) {
                result = "$base?$saParams$fragment"
            } else {
                result = "$base&$saParams$fragment"
            }
        }
    }
    return result
}

private fun isZaihHost(host: String?): Boolean {
    return NewBrowserFragment.isZaihHost(host)
}

/**
 * Only null values are dropped, and both pairs are joined by "&" when present. The function
 * returns null when both values are null.
 */
private fun formatSaParams(saFrom: String?, saFromCategory: String?): String? {
    val from = if (saFrom != null) "from=$saFrom" else null
    val fromCategory = if (saFromCategory != null) "from_category=$saFromCategory" else null

    if (!from.isNullOrEmpty() && !fromCategory.isNullOrEmpty()) {
        return "$from&$fromCategory"
    }
    if (!from.isNullOrEmpty()) {
        return from
    } else if (!fromCategory.isNullOrEmpty()) {
        return fromCategory
    }
    return null
}
