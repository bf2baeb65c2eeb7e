/*
 * Wraps Android runtime permission requests as one-shot RxJava 1 Observables that emit a single
 * Boolean and then complete. Subscribing stores the subscriber in a shared field, unsubscribing
 * any earlier one, and then asks the system through ActivityCompat. The host must forward its
 * onRequestPermissionsResult call here, which sends the result to the stored subscriber and clears
 * it. The rationale variant checks current grants first and shows a dialog before requesting. Only
 * one request is tracked at a time, because the request code and subscriber are shared.
 */
package com.veltadex.mentor.common.controller.helper

import android.app.Activity
import android.content.DialogInterface
import android.content.pm.PackageManager
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import rx.Observable
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers

/**
 * 动态权限申请辅助
 */
object PermissionsRequestHelper {

    /**
     * Shared by both request paths; onRequestPermissionsResult ignores results that carry any
     * other code.
     */
    private const val REQUEST_CODE_REQUEST_PERMISSIONS = 0x29

    /**
     * Subscriber of the latest pending request; it is replaced in updateSubscriber and cleared
     * once a result has been delivered.
     */
    private var subscriber: Subscriber<in Boolean>? = null

    /**
     * 申请权限
     */
    fun requestPermissions(
        activity: Activity?,
        vararg permissions: String
    ): Observable<Boolean> {
        return if (activity != null) {
            // Nothing is requested until subscription, and each new subscription starts a fresh
            // system request.
            Observable.unsafeCreate<Boolean> { subscriber ->
                updateSubscriber(subscriber)
                // The Boolean does not come from this call; it arrives only when the host forwards
                // the result to onRequestPermissionsResult.
                ActivityCompat.requestPermissions(
                    activity,
                    permissions,
                    REQUEST_CODE_REQUEST_PERMISSIONS
                )
            }
                .subscribeOn(AndroidSchedulers.mainThread())
        } else Observable.error(IllegalStateException("activity = null"))
    }

    /**
     * 申请权限
     */
    fun requestPermissions(
        fragment: Fragment?,
        vararg permissions: String
    ): Observable<Boolean> {
        // A null fragment, or one without an activity, passes null on and so yields the
        // IllegalStateException error Observable.
        return requestPermissions(fragment?.activity, *permissions)
    }

    /**
     * 更新订阅者
     */
    private fun updateSubscriber(newSubscriber: Subscriber<in Boolean>?) {
        // If a second request starts before the first result arrives, the first subscriber is
        // unsubscribed and never emits. The later result goes only to the newest subscriber.
        subscriber?.let {
            if (!it.isUnsubscribed) {
                it.unsubscribe()
            }
        }
        subscriber = newSubscriber
    }

    /**
     * 检查权限
     */
    fun checkPermissions(
        activity: Activity?,
        vararg permissions: String
    ): Boolean {
        return if (activity != null) {
            // This compares against DENIED rather than GRANTED, and an empty permissions array
            // makes all() return true.
            permissions.all { permission ->
                ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_DENIED
            }
        } else false
    }

    /**
     * 判断当前权限请求结果
     *
     * @return true-允许；false-拒绝
     */
    private fun isGranted(
        permissions: Array<out String>,
        grantResults: IntArray
    ): Boolean {
        // An empty grantResults array (interrupted or cancelled request) yields false.
        return grantResults.isNotEmpty() && grantResults.none { it == PackageManager.PERMISSION_DENIED }
    }

    /**
     * 请求权限结果回调
     */
    fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        if (requestCode == REQUEST_CODE_REQUEST_PERMISSIONS) {
            subscriber?.let {
                if (!it.isUnsubscribed) {
                    // For example, grantResults [GRANTED, DENIED] gives false; every entry must be
                    // non-DENIED for true.
                    it.onNext(isGranted(permissions, grantResults))
                    it.onCompleted()
                }
                // Cleared even when already unsubscribed, so a repeated callback finds no
                // subscriber and does nothing.
                subscriber = null
            }
        }
    }

    /**
     * 申请带说明的权限
     */
    fun requestPermissionsWithRationale(
        activity: Activity?,
        rationale: String,
        vararg permissions: String
    ): Observable<Boolean> {
        return if (activity != null) {
            Observable.unsafeCreate<Boolean> { subscriber ->
                updateSubscriber(subscriber)
                // If every permission is already held, this emits true and completes without
                // showing a dialog or asking the system.
                if (checkPermissions(activity, *(permissions.filterNotNull().toTypedArray()))) {
                    subscriber.onNext(true)
                    subscriber.onCompleted()
                } else {
                    AlertDialog.Builder(activity)
                        .setMessage(rationale)
                        .setOnCancelListener {
                            subscriber.onNext(false)
                            subscriber.onCompleted()
                        }
                        .setPositiveButton(
                            "确定",
                            object : DialogInterface.OnClickListener {
                                override fun onClick(dialog: DialogInterface, which: Int) {
                                    // This only starts the request. The answer is delivered later
                                    // through onRequestPermissionsResult to the subscriber stored
                                    // above.
                                    ActivityCompat.requestPermissions(
                                        activity,
                                        permissions,
                                        REQUEST_CODE_REQUEST_PERMISSIONS
                                    )
                                }
                            })
                        .setNegativeButton(
                            "取消",
                            object : DialogInterface.OnClickListener {
                                override fun onClick(dialog: DialogInterface, which: Int) {
                                    subscriber.onNext(false)
                                    subscriber.onCompleted()
                                }
                            }
                        )
                        .show()
                }
            }
                .subscribeOn(AndroidSchedulers.mainThread())
        } else Observable.error(IllegalStateException("activity = null"))
    }

    /**
     * 申请带说明的权限
     */
    fun requestPermissionsWithRationale(
        fragment: Fragment?,
        rationale: String,
        vararg permissions: String
    ): Observable<Boolean> {
        // Delegates with the fragment's activity, so a detached fragment leads to the activity =
        // null error.
        return requestPermissionsWithRationale(fragment?.activity, rationale, *permissions)
    }

}
