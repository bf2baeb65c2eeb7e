package com.veltadex.mentor.feature.me.utils

import android.net.Uri

import com.veltadex.mentor.feature.file.controller.helper.FileUploadHelper

import rx.Observable
import rx.schedulers.Schedulers

fun containLocalImage(images: List<String>?): Boolean {
    return when {
        images.isNullOrEmpty() -> false
        else -> {
            var containLocalPic = false
            loop@ for (image in images) {
                if (image.startsWith("file://")) {
                    containLocalPic = true
                    break@loop
                }
            }
            containLocalPic
        }
    }
}

fun uploadImages(images: List<String>): Observable<List<String>> {
    return Observable.from(images)
        .subscribeOn(Schedulers.io())
        .concatMap { image ->
            if (image == null) {
                // A null entry becomes an empty string, and the filter below drops empty strings,
                // so the resulting list can be shorter than the input.
                Observable.just("")
            } else if (image.startsWith("file://")) {
                // only the file path is passed, the other parameters keep their defaults
                FileUploadHelper.upload(
                    filePath = Uri.parse(
                        image
                    ).path!!
                )
                    .map { presignUrlResponseV2 -> presignUrlResponseV2.url }
            } else {
                Observable.just(image)
            }
        }
        .subscribeOn(Schedulers.io())
        .filter { item ->
            item != null && item.isNotEmpty()
        }.toList()
}
