/*
 * Turns an ACTION_GET_CONTENT image pick into an Rx Observable<Uri>. selectImage checks that some
 * app can handle the intent. On each subscription it stores the subscriber in a singleton field
 * and starts the picker. onActivityResult, called by the host Activity, emits the chosen Uri, null
 * on cancel, or an error. Only one pick can be pending at a time.
 */
package com.veltadex.mentor.common.controller.helper

import android.app.Activity
import android.content.Intent
import android.net.Uri
import rx.Observable
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers

object ImageSelectHelper {

    private const val REQUEST_CODE_GET_CONTENT = 42

    private var subscriber: Subscriber<in Uri>? = null

    fun selectImage(activity: Activity?): Observable<Uri> {
        return if (activity != null) {
            val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
                type = "image/*"
            }
            // If no app can handle the intent, the Observable fails at once instead of starting an
            // activity.
            if (intent.resolveActivity(activity.packageManager) != null) {
                // The picker starts only when someone subscribes, not when selectImage is called,
                // and it runs on the main thread.
                Observable.unsafeCreate<Uri> {
                    updateSubscriber(it)
                    activity.startActivityForResult(intent, REQUEST_CODE_GET_CONTENT)
                }.subscribeOn(AndroidSchedulers.mainThread())
            } else {
                Observable.error(
                        IllegalStateException("there are no activities that satisfy all of these conditions")
                )
            }
        } else {
            Observable.error(IllegalStateException("activity = null"))
        }
    }

    /**
     * An earlier subscriber is cut off, so it never gets a newer pick's result.
     */
    private fun updateSubscriber(newSubscriber: Subscriber<in Uri>?) {
        subscriber?.let {
            if (!it.isUnsubscribed) {
                it.unsubscribe()
            }
        }
        subscriber = newSubscriber
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        if (requestCode == REQUEST_CODE_GET_CONTENT) {
            subscriber?.let {
                if (!it.isUnsubscribed) {
                    when (resultCode) {
                        Activity.RESULT_OK -> {
                            // If the intent or its data is null, null is emitted just as for a
                            // cancel.
                            it.onNext(intent?.data)
                            it.onCompleted()
                        }
                        Activity.RESULT_CANCELED -> {
                            it.onNext(null)
                            it.onCompleted()
                        }
                        else -> it.onError(IllegalStateException("select image failed"))
                    }
                }
                // The field is always cleared after a matching result, so only one result reaches
                // each subscriber.
                subscriber = null
            }
        }
    }

}
