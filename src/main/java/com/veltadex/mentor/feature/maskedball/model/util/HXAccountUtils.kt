/*
 * Builds observables that fetch either an anonymous HuanXin account or the user's own from
 * HUANXINApi, passing "kefu". The request is subscribed on the IO scheduler and results are
 * delivered on the Android main thread. Each emitted account is written through the matching
 * helper before downstream subscribers receive it.
 */
package com.veltadex.mentor.feature.maskedball.model.util

import com.veltadex.mentor.feature.customerservice.model.helper.AnonymousHXAccountHelper
import com.veltadex.mentor.feature.customerservice.model.helper.SelfHXAccountHelper
import com.veltadex.mentor.mentorauthv1.Mentorauthv1NetManager
import com.veltadex.mentor.mentorauthv1.api.HUANXINApi
import com.veltadex.mentor.mentorauthv1.model.HuanXin

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

fun retrieveAnonymousHXAccountObservable(): Observable<HuanXin> =
        Mentorauthv1NetManager.getInstance().create(HUANXINApi::class.java)
                .getAnonymousHuanxin(null, "kefu")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    // This runs on the main thread because doOnNext comes after observeOn.
                    AnonymousHXAccountHelper.writeHXAccount(it)
                }

fun retrieveSelfHXAccountObservable(): Observable<HuanXin> =
        Mentorauthv1NetManager.getInstance().create(HUANXINApi::class.java)
                .getSelfHuanxin(null, "kefu")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    SelfHXAccountHelper.writeHXAccount(it)
                }
