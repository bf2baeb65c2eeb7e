/*
 * Decides whether two image URL lists count as the same. Null and empty lists are treated alike,
 * and lists of different sizes differ. Otherwise each list's URLs are joined into one string and
 * the two strings are compared, so order matters.
 */
package com.veltadex.mentor.feature.me.utils

fun isImageUrlListEqual(images1: List<String>?, images2: List<String>?): Boolean {
    if (images1.isNullOrEmpty() && images2.isNullOrEmpty()) {
        return true
    }
    if (images1.isNullOrEmpty() || images2.isNullOrEmpty()) {
        return false
    }
    if (images1.size != images2.size) {
        return false
    }
    val images1String = StringBuilder()
    images1.forEach {
        images1String.append(it)
    }
    val images2String = StringBuilder()
    images2.forEach {
        images2String.append(it)
    }
    return images1String.toString() == images2String.toString()
}
