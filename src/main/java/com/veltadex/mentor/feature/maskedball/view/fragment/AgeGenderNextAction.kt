package com.veltadex.mentor.feature.maskedball.view.fragment

import com.veltadex.mentor.mentorflashtalkv1.model.UserInfo
import rx.functions.Action1
import java.lang.ref.WeakReference

/**
 * The user's gender and year of birth are in: signing up asks for them first when either is
 * missing.
 */
internal class AgeGenderNextAction(fragment: MaskedBallDetailFragment) : Action1<UserInfo> {

    private val fragmentReference = WeakReference(fragment)

    override fun call(userInfo: UserInfo?) {
        val fragment = fragmentReference.get() ?: return
        fragment.dataHelper?.setAgeAndGenderFilled(userInfo?.gender != null && userInfo.yob != null)
        fragment.bottomBarHelper?.update()
    }
}
