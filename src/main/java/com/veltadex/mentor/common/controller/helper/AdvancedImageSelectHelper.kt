/*
 * Chains a permission request, an image pick, a crop and an optional upload into one Rx Observable
 * that emits a String. selectImage asks for storage permissions, lets the user pick an image
 * through ImageSelectHelper and crops it to width by height through ImageCropHelper. It then
 * uploads the cropped file through FileUploadHelper under a random UUID name and emits the upload
 * URL. selectImageWithCrop stops after the crop and emits the cropped Uri as a string. Both pick
 * and crop finish only when the host Activity forwards its results to those helpers'
 * onActivityResult.
 */
package com.veltadex.mentor.common.controller.helper

import android.Manifest
import android.app.Activity
import com.veltadex.mentor.feature.file.controller.helper.FileUploadHelper
import com.veltadex.mentor.feature.file.controller.util.FilePathBuilder
import com.qiniu.android.storage.UpProgressHandler
import rx.Observable

object AdvancedImageSelectHelper {

    fun selectImage(
            activity: Activity?,
            width: Int,
            height: Int,
            upProgressHandler: UpProgressHandler?
    ): Observable<String> {
        return PermissionsRequestHelper.requestPermissions(
                activity,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        ).flatMap {
            if (it) {
                ImageSelectHelper.selectImage(activity).flatMap {
                    // A cancelled pick emits a null Uri; it skips the crop and passes null on down
                    // the chain.
                    it?.let {
                        ImageCropHelper.cropImage(activity, it, width, height)
                    } ?: Observable.just(null)
                }.flatMap {
                    // The cropped Uri is built from a local file, so its path is the file path to
                    // upload. A cancelled crop gives null and skips the upload.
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
                // A permission denial emits null instead of an error, so callers see the same
                // result as a cancel.
                Observable.just(null)
            }
        }
    }

    fun selectImageWithCrop(
            activity: Activity,
            width: Int,
            height: Int,
            permissionRationale: String
    ): Observable<String> {
        return PermissionsRequestHelper.requestPermissionsWithRationale(
                activity,
                permissionRationale,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        ).flatMap {
            if (it) {
                ImageSelectHelper.selectImage(activity)
            } else {
                // Unlike selectImage, a denial here ends the stream with an error.
                Observable.error(IllegalStateException("没有权限"))
            }
        }.flatMap {
            // A null pick skips the crop. The final map turns the cropped file Uri into a string,
            // or keeps it as null.
            it?.let {
                ImageCropHelper.cropImage(activity, it, width, height)
            } ?: Observable.just(null)
        }.map { it?.toString() }
    }

}
