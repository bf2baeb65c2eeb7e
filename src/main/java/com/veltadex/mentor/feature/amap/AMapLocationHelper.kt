/*
 * Exposes location updates as RxJava observables backed by a shared subscriber list, plus a
 * variant reducing each update to latitude and longitude strings.
 */
package com.veltadex.mentor.feature.amap

import com.veltadex.mentor.common.model.ZipData2
import rx.Observable
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers

object AMapLocationHelper {

    private const val TAG = "AMapLocationHelper"
    private val subscriberList = mutableListOf<Subscriber<in AMapLocationInfo>>()

    @JvmStatic
    fun retrieveAMapLocationInfoObservable(): Observable<AMapLocationInfo> {
        // Subscribing starts no work; it only registers the subscriber in subscriberList,
        // subscribing on the main thread.
        return Observable.unsafeCreate<AMapLocationInfo> { subscriber ->
            subscriberList.add(subscriber)
        }.subscribeOn(AndroidSchedulers.mainThread())
    }

    fun retrieveLatitudeAndLongitudeObservable(): Observable<ZipData2<String, String>> {
        return retrieveAMapLocationInfoObservable()
                .onErrorReturn {
                    null
                }
                .map {
                    if (it == null)
                        ZipData2<String, String>(null, null)
                    else
                        ZipData2<String, String>("${it.latitude}", "${it.longitude}")
                }
    }
}
