package com.veltadex.mentor.feature.maskedball.view.fragment

import rx.Observable
import rx.functions.Func1
import java.lang.ref.WeakReference

/**
 * The retrieval failed: the member page counts as not loaded (the next resume tries again) and
 * the error goes on to the error handler.
 */
internal class ErrorCaptureFunc(fragment: BaseGroupMembersFragment) : Func1<Throwable, Observable<Unit>> {

    private val fragmentReference = WeakReference(fragment)

    override fun call(throwable: Throwable): Observable<Unit> {
        fragmentReference.get()?.isRetrieveDataSuccessful = false
        return Observable.error(throwable)
    }
}
