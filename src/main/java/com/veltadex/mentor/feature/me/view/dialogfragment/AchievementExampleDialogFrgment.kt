/*
 * Concrete example dialog whose data comes from the achievement example request. The base class
 * runs that request and fills the pager with the result. `newInstance` attaches empty arguments
 * and dialog style 1.
 */
package com.veltadex.mentor.feature.me.view.dialogfragment

import android.os.Bundle

import com.veltadex.mentor.mentorboardv1.Mentorboardv1NetManager
import com.veltadex.mentor.mentorboardv1.api.OPENBOARDApi
import com.veltadex.mentor.mentorboardv1.model.Example

import rx.Observable
import rx.schedulers.Schedulers

class AchievementExampleDialogFrgment : ExamplePagerDialogFragment() {

    companion object {
        fun newInstance(): AchievementExampleDialogFrgment {
            val answerSettingFragment = AchievementExampleDialogFrgment()
            val args = Bundle()
            answerSettingFragment.arguments = args
            answerSettingFragment.setDialogStyle(args, 1)
            return answerSettingFragment
        }
    }

    override fun createRetrieveDataListObservable(): Observable<List<Example>?> {
        // The request runs on the io scheduler, and the map keeps only `values`. A null response
        // becomes a null list, which the base class stores as is.
        return Mentorboardv1NetManager.getInstance().create(OPENBOARDApi::class.java).getAchievementExampleList("achievement_example")
                .subscribeOn(Schedulers.io())
                .map { it?.values }
    }
}
