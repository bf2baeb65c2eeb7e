/*
 * Wraps three network calls as RxJava 1 Observables: the current account, the online app config
 * that carries the commission policy, and posting the protocol agreement. Each call runs its
 * request on the io scheduler. The config and agreement calls deliver on the Android main thread.
 * The account call sets no observeOn.
 */
package com.veltadex.mentor.feature.homepage.view.controller

import com.veltadex.mentor.mentorboardv1.Mentorboardv1NetManager
import com.veltadex.mentor.mentorboardv1.api.OPENBOARDApi
import com.veltadex.mentor.mentorboardv1.model.AppOnlineConfig
import com.veltadex.mentor.mentorv1.Mentorv1NetManager
import com.veltadex.mentor.mentorv1.api.MENTORApi
import com.veltadex.mentor.mentorv1.api.SELFApi
import com.veltadex.mentor.mentorv1.model.AccountDetail
import com.veltadex.mentor.mentorv1.model.Success

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

object CommissionPolicyService {

    fun getAccountObservable(): Observable<AccountDetail> {
        return Mentorv1NetManager.getInstance().create(SELFApi::class.java)
            .getSelf(null)
            .subscribeOn(Schedulers.io())
    }

    fun getCommissionPolicy(): Observable<AppOnlineConfig?> {
        return Mentorboardv1NetManager.getInstance().create(OPENBOARDApi::class.java)
            .appOnlineConfig
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { boardData ->
                boardData?.values?.firstOrNull()
            }
    }

    fun putCommissionPolicy(): Observable<Success?> {
        return Mentorv1NetManager.getInstance().create(MENTORApi::class.java)
            .postProtocolAgreement(null)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
