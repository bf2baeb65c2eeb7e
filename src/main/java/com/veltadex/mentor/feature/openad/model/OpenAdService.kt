/*
 * Wraps the splash-advertisement request in an Rx Observable that runs on the IO scheduler and
 * emits on the Android main thread, for callers that show a single open ad.
 */
package com.veltadex.mentor.feature.openad.model

import com.veltadex.mentor.feature.openad.controller.OpenAdHelper
import com.veltadex.mentor.mentorv1.Mentorv1NetManager
import com.veltadex.mentor.mentorv1.api.MENTORApi
import com.veltadex.mentor.mentorv1.model.Advertisement
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

object OpenAdService {

  fun openAd(): Observable<Advertisement?> {
    return Mentorv1NetManager.getInstance()
        .create(MENTORApi::class.java)
        .getSplashAdvertisements(
            null,
            OpenAdHelper.readOpenAdId(),
            null,
            null,
            null,
            null
        )
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .map { openAdList ->
          openAdList?.firstOrNull()
        }
  }

}
