package com.veltadex.mentor.common.component.permission

import androidx.fragment.app.Fragment
import com.tbruyelle.rxpermissions.RxPermissions
import rx.Observable

/**
 * Asks for runtime permissions from a fragment's activity; emits whether all were granted.
 */
object PermissionRequester {

    @JvmStatic
    fun request(fragment: Fragment, vararg permissions: String): Observable<Boolean> {
        val activity = fragment.activity ?: return Observable.just(false)
        return RxPermissions.getInstance(activity).request(*permissions)
    }
}
