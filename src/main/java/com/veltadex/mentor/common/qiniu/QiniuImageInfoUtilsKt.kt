/*
 * Fetches image metadata for an image URL on the IO scheduler and turns it into a ZHImageInfo with
 * orientation-corrected width and height. A failed request is replaced by a 320 by 320 default
 * before mapping, so request errors reach subscribers as that fallback size.
 */
package com.veltadex.mentor.common.qiniu

import com.veltadex.mentor.mentorboardv1.Mentorboardv1NetManager
import rx.Observable
import rx.schedulers.Schedulers

fun retrieveQiniuImageInfo(url: String): Observable<ZHImageInfo> {
    return Mentorboardv1NetManager.getInstance()
        .create(QiniuApi::class.java)
        .getQiniuImageInfo("$url?imageInfo")
        .subscribeOn(Schedulers.io())
        .onErrorReturn {
            defaultErrorQiniuImageInfo()
        }
        .map { parseQiniuImageInfo(url, it) }
}

internal fun defaultErrorQiniuImageInfo(): QiniuImageInfo {
    return QiniuImageInfo().apply {
        height = 320
        width = 320
    }
}

private fun parseQiniuImageInfo(url: String, qiniuImageInfo: QiniuImageInfo): ZHImageInfo {
    // When the image is stored rotated a quarter turn, the stored width is reported as height, so
    // the pair is swapped.
    return if (qiniuImageInfo.orientation.isWidthAndHeightReversed()) {
        ZHImageInfo(url, qiniuImageInfo.height, qiniuImageInfo.width)
    } else {
        ZHImageInfo(url, qiniuImageInfo.width, qiniuImageInfo.height)
    }
}

private fun String?.isWidthAndHeightReversed(): Boolean {
    if (this == null) {
        return false
    }
    // Only the part before the first "-" is checked, case-insensitively: "Left-Bottom" or
    // "right-top" mean swapped, while "top-left" or a value without "-" mean not swapped.
    if (this.isNotEmpty() && this.contains("-")) {
        val orientation = this.split("-")
        return orientation[0].equals("left", true) || orientation[0].equals("right", true)
    }
    return false
}
