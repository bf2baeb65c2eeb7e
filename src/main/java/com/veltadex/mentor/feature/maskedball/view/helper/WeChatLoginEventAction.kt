/*
 * Passes each WeChat code event's code to the login helper, which starts the login with it; page
 * and helper are held weakly so a pending subscription keeps neither alive.
 */
package com.veltadex.mentor.feature.maskedball.view.helper

import com.veltadex.mentor.common.rx.event.WeChatLoginEvent
import com.veltadex.mentor.common.view.fragment.FDFragment
import rx.functions.Action1
import java.lang.ref.WeakReference

/**
 * A WeChat code arrived for the page: the login starts with it (step one).
 */
internal class WeChatLoginEventAction(fragment: FDFragment, helper: WeChatLoginHelper) : Action1<WeChatLoginEvent> {

    private val fragmentReference = WeakReference(fragment)
    private val helperReference = WeakReference(helper)

    override fun call(event: WeChatLoginEvent) {
        // If the page has been collected, the code is dropped.
        if (fragmentReference.get() == null) return
        val helper = helperReference.get() ?: return
        WeChatLoginHelper.startLoginWithCode(helper, event.code)
    }
}
