/*
 * Launches a camera app to write a photo into a prepared file and exposes the outcome as an RxJava
 * 1 Observable of Uri. capturePhoto resolves the path, creates the file and builds the intent at
 * call time, returning an error Observable if any step fails. The launch happens on subscribe,
 * which stores the subscriber and path in shared fields. The host must forward onActivityResult
 * here, which emits the file Uri, emits null on cancel, or errors, and then clears both fields.
 */
package com.veltadex.mentor.common.controller.helper

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import androidx.core.content.FileProvider
import com.veltadex.mentor.feature.file.controller.util.FilePathBuilder
import com.veltadex.mentor.feature.file.controller.util.FileUtils
import java.io.File
import rx.Observable
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers

/**
 * 拍照辅助
 */
object PhotoCaptureHelper {

    /**
     * onActivityResult ignores results that carry any other request code.
     */
    private const val REQUEST_CODE_IMAGE_CAPTURE = 0x2b

    private var subscriber: Subscriber<in Uri>? = null

    /**
     * Target file of the pending capture; it is set on subscribe and read when the result arrives.
     */
    private var photoFilePath: String? = null

    /**
     * 拍照
     */
    fun capturePhoto(activity: Activity?, customPath: String? = null): Observable<Uri> {
        return if (activity != null) {
            // Without customPath, FilePathBuilder builds the path from a date-based file name
            // under the capture folder.
            val path =
                customPath
                    ?: FilePathBuilder.buildExternalCachePath(
                        "photo${File.separator}capture",
                        FilePathBuilder.buildSimpleDateFileName(),
                        "temp"
                    )
            if (FileUtils.checkFileExistsOrSuccess(path, true)) {
                val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                // Through API 23 a file Uri is handed to the camera. Newer versions get a
                // FileProvider content Uri, and the flags grant the camera app read and write
                // access to it.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                    intent.putExtra(
                        MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(File(path))
                    )
                } else {
                    intent.putExtra(
                        MediaStore.EXTRA_OUTPUT,
                        FileProvider.getUriForFile(
                            activity,
                            "com.veltadex.mentor.fileprovider",
                            File(path)
                        )
                    )
                    intent.addFlags(
                        Intent.FLAG_GRANT_READ_URI_PERMISSION
                                or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    )
                }
                // A null here means no installed app handles the capture intent, so the result is
                // an error instead of a launch.
                if (intent.resolveActivity(activity.packageManager) != null) {
                    Observable.unsafeCreate<Uri> { subscriber ->
                        updateSubscriber(subscriber)
                        // The path is stored because the result is built from this file; the
                        // returned data intent is never read.
                        photoFilePath = path
                        activity.startActivityForResult(
                            intent,
                            REQUEST_CODE_IMAGE_CAPTURE
                        )
                    }
                        .subscribeOn(AndroidSchedulers.mainThread())
                } else Observable.error(
                    IllegalStateException("there are no activities that satisfy all of these conditions")
                )
            } else Observable.error(IllegalStateException("create temp photo failed"))
        } else Observable.error(IllegalStateException("activity = null"))
    }

    /**
     * 更新订阅者
     */
    private fun updateSubscriber(newSubscriber: Subscriber<in Uri>?) {
        subscriber?.let {
            if (!it.isUnsubscribed) {
                it.unsubscribe()
            }
        }
        subscriber = newSubscriber
    }

    /**
     * Activity回调
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_CODE_IMAGE_CAPTURE) {
            subscriber?.let {
                if (!it.isUnsubscribed) {
                    when (resultCode) {
                        Activity.RESULT_OK -> {
                            // Emits a file Uri of the stored path on every API level, even when
                            // the camera was given a content Uri.
                            photoFilePath?.let { path ->
                                it.onNext(Uri.fromFile(File(path)))
                                it.onCompleted()
                            } ?: run {
                                it.onError(IllegalStateException("capture photo failed"))
                            }
                        }
                        Activity.RESULT_CANCELED -> {
                            // Cancellation emits null and then completes, so subscribers must
                            // treat null as "no photo taken".
                            it.onNext(null)
                            it.onCompleted()
                        }
                        else -> {
                            it.onError(IllegalStateException("capture photo failed"))
                        }
                    }
                }
                // Both fields are cleared after any result, including one for an already
                // unsubscribed subscriber, so a later callback does nothing.
                subscriber = null
                photoFilePath = null
            }
        }
    }

}
