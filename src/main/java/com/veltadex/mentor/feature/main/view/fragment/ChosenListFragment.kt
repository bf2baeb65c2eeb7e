/*
 * Shows the chosen list as a browser page and records an analytics screen view each time its tab
 * is selected. newInstance puts the title, the URL and a false back-view flag in the arguments.
 * initSubscription runs the parent setup first, then listens for page-selected events on
 * GKEventBus, keeps only events for this tab within the same parent page, and registers the
 * subscription through addSubscription.
 */
package com.veltadex.mentor.feature.main.view.fragment

import android.os.Bundle
import com.veltadex.mentor.R
import com.veltadex.mentor.common.model.action.IgnoreThrowableAction1
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.common.view.fragment.GKFragment
import com.veltadex.mentor.feature.browser.view.fragment.NewBrowserFragment
import com.veltadex.mentor.feature.main.model.event.OnPageSelectedEvent
import com.veltadex.mentor.feature.sensorsanalytics.controller.helper.SaAppViewScreenHelper

class ChosenListFragment : NewBrowserFragment() {

    override fun initSubscription() {
        super.initSubscription()
        val eventObservable = GKEventBus.createObservable(OnPageSelectedEvent::class.java)
        // An event passes only if the parent fragment is a GKFragment with the event's pageId and
        // the event's tabId is tab_chosen; a missing or non-GKFragment parent leaves null on the
        // left of the pageId comparison.
        val subscription = bindFragment(eventObservable).filter { event ->
            return@filter parentFragment?.let {
                it as? GKFragment
            }?.pageId == event.pageId && R.id.tab_chosen == event.tabId
        }.subscribe({
            // Each matching event builds a new helper, sets only viewScene and tracks it; errors
            // go to IgnoreThrowableAction1.
            SaAppViewScreenHelper().apply {
                viewScene = "在行精选列表"
            }.track()
        }, IgnoreThrowableAction1())
        addSubscription(subscription)
    }

    companion object {

        fun newInstance(url: String): ChosenListFragment {
            val fragment = ChosenListFragment()
            val args = Bundle()
            args.putString("title", "在行精选")
            args.putString("url", url)
            args.putBoolean("show-back-view", false)
            fragment.arguments = args
            return fragment
        }
    }

}
