/*
 * Hosts the pager of received orders, with a fixed title and an adapter built on
 * childFragmentManager. In initData it sets the scene on the analytics helper and records a screen
 * view.
 */
package com.veltadex.mentor.feature.me.view.fragment

import android.os.Bundle

import androidx.viewpager.widget.PagerAdapter

import com.veltadex.mentor.feature.me.view.adapter.MentorOrderPagerAdapter

class MentorOrderPagerFragment : OrderBasePagerFragment() {

    companion object {

        @JvmStatic
        fun newInstance(): MentorOrderPagerFragment {
            return MentorOrderPagerFragment()
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // The scene is set before track, so the recorded event carries it.
        SA_APP_VIEW_SCREEN_HELPER.apply {
            viewScene = "收到的约聊"
            track()
        }
    }

    override fun getTitle(): String {
        return "收到的约聊"
    }

    override fun createPagerAdapter(): PagerAdapter {
        // childFragmentManager makes the page fragments children of this fragment.
        return MentorOrderPagerAdapter(childFragmentManager)
    }
}
