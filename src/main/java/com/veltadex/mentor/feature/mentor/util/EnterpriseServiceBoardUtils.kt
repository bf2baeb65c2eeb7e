/*
 * Fetches the enterprise service WX record from the board API on the IO scheduler and emits only
 * the first entry of the response's values list.
 */
package com.veltadex.mentor.feature.mentor.util

import com.veltadex.mentor.mentorboardv1.Mentorboardv1NetManager
import com.veltadex.mentor.mentorboardv1.api.OPENBOARDApi
import com.veltadex.mentor.mentorboardv1.model.EnterpriseServiceWX

import rx.Observable
import rx.schedulers.Schedulers

fun getEnterpriseServiceWxObservable(): Observable<EnterpriseServiceWX> {
    // When values is null or empty, the map step yields null instead of a record.
    return Mentorboardv1NetManager.getInstance().create(OPENBOARDApi::class.java)
            .enterpriseServiceWX
            .subscribeOn(Schedulers.io())
            .map { it.values?.firstOrNull() }
}
