/*
 * Takes a photo with the camera, crops it and uploads it, all in one Rx Observable that emits the
 * upload URL. It asks for camera and storage permissions, captures through PhotoCaptureHelper,
 * crops through ImageCropHelper, then uploads through FileUploadHelper. A denied permission, a
 * cancelled capture or a cancelled crop emits null instead of failing.
 */
package com.veltadex.mentor.common.controller.helper

import android.Manifest
import android.app.Activity
import com.veltadex.mentor.feature.file.controller.helper.FileUploadHelper
import com.veltadex.mentor.feature.file.controller.util.FilePathBuilder
import com.qiniu.android.storage.UpProgressHandler
import rx.Observable

object AdvancedPhotoCaptureHelper {

    fun capturePhoto(
            activity: Activity?,
            width: Int,
            height: Int,
            upProgressHandler: UpProgressHandler?
    ): Observable<String> {
        return PermissionsRequestHelper.requestPermissions(
                activity,
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        ).flatMap {
            if (it) {
                PhotoCaptureHelper.capturePhoto(activity).flatMap {
                    // A null capture result skips the crop and travels on as null.
                    it?.let {
                        ImageCropHelper.cropImage(activity, it, width, height)
                    } ?: Observable.just(null)
                }.flatMap {
                    // Only a cropped file with a path is uploaded, under a random UUID key.
                    if (it != null && it.path != null) {
                        // the first upload parameter keeps its default value
                        FileUploadHelper.upload(
                                filePath = it.path!!,
                                key = FilePathBuilder.buildRandomUUIDFileName(),
                                upProgressHandler = upProgressHandler
                        )
                    } else {
                        Observable.just(null)
                    }
                }.map { it?.url }
            } else {
                // A denied permission gives null, not an error.
                Observable.just(null)
            }
        }
    }

}
