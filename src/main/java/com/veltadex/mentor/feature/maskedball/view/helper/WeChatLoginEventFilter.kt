/*
 * Filter step for WeChat code events: an event passes only when its pageHashCode equals the
 * hashCode of the page this filter was made for.
 */
package com.veltadex.mentor.feature.maskedball.view.helper

import com.veltadex.mentor.common.rx.event.WeChatLoginEvent
import com.veltadex.mentor.common.view.fragment.FDFragment
import rx.functions.Func1
import java.lang.ref.WeakReference

/**
 * Lets through only the WeChat codes meant for this page.
 */
internal class WeChatLoginEventFilter(fragment: FDFragment) : Func1<WeChatLoginEvent, Boolean> {

    private val fragmentReference = WeakReference(fragment)

    override fun call(event: WeChatLoginEvent): Boolean {
        // Once the page is collected, every event is rejected.
        val fragment = fragmentReference.get() ?: return false
        return event.pageHashCode == fragment.hashCode()
    }
}
