/*
 * Shows the speech list as a browser page and records an analytics screen view each time the
 * speech tab is selected. newInstance stores the URL with a fixed title and flags under "args_"
 * and underscore keys, which differ from the keys ChosenListFragment uses because the base class
 * differs. initSubscription runs the parent setup first, then subscribes to page-selected events
 * and registers the subscription with addSubscription.
 */
package com.veltadex.mentor.feature.main.view.fragment

import android.os.Bundle
import com.veltadex.mentor.R
import com.veltadex.mentor.common.model.action.IgnoreThrowableAction1
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.common.view.fragment.GKFragment
import com.veltadex.mentor.feature.login.view.fragment.BrowserFragment
import com.veltadex.mentor.feature.main.model.event.OnPageSelectedEvent
import com.veltadex.mentor.feature.sensorsanalytics.controller.helper.SaAppViewScreenHelper

class SpeechListFragment : BrowserFragment() {

    override fun initSubscription() {
        super.initSubscription()
        val eventObservable = GKEventBus.createObservable(OnPageSelectedEvent::class.java)
        // Passes only events whose tabId is tab_speech and whose pageId matches the parent
        // GKFragment's pageId; without such a parent the left side is null.
        val subscription = bindFragment(eventObservable).filter { event ->
            return@filter parentFragment?.let {
                it as? GKFragment
            }?.pageId == event.pageId && R.id.tab_speech == event.tabId
        }.subscribe({
            // Unlike the chosen tab, this view sets both viewScene and scene before tracking.
            SaAppViewScreenHelper().apply {
                viewScene = "全部小讲列表"
                scene = "小讲"
            }.track()
        }, IgnoreThrowableAction1())
        addSubscription(subscription)
    }

    companion object {

        fun newInstance(url: String): SpeechListFragment {
            val fragment = SpeechListFragment()
            val args = Bundle()
            args.putString("args_title", "课程")
            args.putString("args_url", url)
            // The back view is hidden, while going back inside the page and opening second pages
            // stay enabled and sharing is off.
            args.putBoolean("is_show_back_view", false)
            args.putBoolean("can_go_second", true)
            args.putBoolean("enable_share", false)
            args.putBoolean("can_go_back", true)
            fragment.arguments = args
            return fragment
        }
    }

}
