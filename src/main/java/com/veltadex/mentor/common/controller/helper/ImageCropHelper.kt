/*
 * Wraps uCrop's activity-result flow in an Rx Observable<Uri>. cropImage makes a temp file in the
 * external cache and stores the new subscriber in a singleton field. It then starts UCrop with the
 * requested aspect ratio and maximum size. onActivityResult, called by the host Activity, later
 * delivers the cropped Uri, null on cancel, or an error, and then clears the field. Only one crop
 * can be pending at a time, because each new subscription unsubscribes the one before it.
 */
package com.veltadex.mentor.common.controller.helper

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.core.content.ContextCompat
import com.veltadex.mentor.R
import com.veltadex.mentor.feature.file.controller.util.FilePathBuilder
import com.veltadex.mentor.feature.file.controller.util.FileUtils
import com.yalantis.ucrop.UCrop
import java.io.File
import rx.Observable
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers

object ImageCropHelper {

    /**
     * This request code tells crop results apart from other results, such as ImageSelectHelper's
     * 42.
     */
    private const val REQUEST_CODE_CROP_IMAGE = 44

    /**
     * The subscriber of the crop now waiting for a result; null when no crop is pending.
     */
    private var subscriber: Subscriber<in Uri>? = null

    fun cropImage(activity: Activity?, sourceUri: Uri, width: Int, height: Int): Observable<Uri> {
        return if (activity != null) {
            // The body runs again on each subscription, on the main thread. Each subscription
            // starts a fresh crop screen.
            Observable.unsafeCreate<Uri> { subscriber ->
                updateSubscriber(subscriber)
                // The crop output goes to a new temp path under image/crop, named from the current
                // date.
                val tempFilePath = FilePathBuilder.buildExternalCachePath(
                        "image" + File.separator + "crop",
                        FilePathBuilder.buildSimpleDateFileName(),
                        "temp"
                )
                // The crop starts only if this check on the temp path passes. If it fails, the
                // subscriber gets an error at once and is released.
                if (FileUtils.checkFileExistsOrSuccess(tempFilePath, true)) {
                    val options = UCrop.Options().apply {
                        setStatusBarColor(ContextCompat.getColor(activity, R.color.colorPrimaryDark))
                        setToolbarColor(ContextCompat.getColor(activity, R.color.colorPrimary))
                        setToolbarWidgetColor(ContextCompat.getColor(activity, R.color.color_black))
                        setActiveWidgetColor(ContextCompat.getColor(activity, R.color.colorPrimary))
                    }
                    // With width 400 and height 300, the crop frame is locked to 4:3 and the
                    // output is capped at 400 by 300 pixels.
                    UCrop.of(sourceUri, Uri.fromFile(File(tempFilePath)))
                            .withAspectRatio(width.toFloat(), height.toFloat())
                            .withMaxResultSize(width, height)
                            .withOptions(options)
                            .start(activity, REQUEST_CODE_CROP_IMAGE)
                } else {
                    subscriber.onError(IllegalStateException("create temp file failed"))
                    this@ImageCropHelper.subscriber = null
                }
            }.subscribeOn(AndroidSchedulers.mainThread())
        } else {
            Observable.error(IllegalStateException("activity = null"))
        }
    }

    /**
     * The previous subscriber is unsubscribed, so an earlier caller never receives a later crop's
     * result.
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
     * Results with other request codes are ignored.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        if (requestCode == REQUEST_CODE_CROP_IMAGE) {
            subscriber?.let {
                if (!it.isUnsubscribed) {
                    when (resultCode) {
                        Activity.RESULT_OK -> {
                            if (intent != null) {
                                // The output Uri is the temp file Uri given to UCrop.of.
                                it.onNext(UCrop.getOutput(intent))
                                it.onCompleted()
                            } else {
                                it.onError(IllegalStateException("crop image failed"))
                            }
                        }
                        // A cancel emits null and completes, so callers treat it as no image, not
                        // as a failure.
                        Activity.RESULT_CANCELED -> {
                            it.onNext(null)
                            it.onCompleted()
                        }
                        else -> it.onError(IllegalStateException("crop image failed"))
                    }
                }
                // The field is cleared even when delivery was skipped, so a repeated result is
                // ignored.
                subscriber = null
            }
        }
    }

}
