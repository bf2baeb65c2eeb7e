/*
 * Supplies the shared order pager with a UserOrderPagerAdapter on the child fragment manager,
 * reports a screen-view event once base data setup is done, and returns its title.
 */
package com.veltadex.mentor.feature.me.view.fragment

import android.os.Bundle
import androidx.viewpager.widget.PagerAdapter
import com.veltadex.mentor.feature.me.view.adapter.UserOrderPagerAdapter

class UserOrderPagerFragment : OrderBasePagerFragment() {
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // The screen-view scene uses the same literal that getTitle returns.
        SA_APP_VIEW_SCREEN_HELPER.apply {
            viewScene = "发起的约聊"
            track()
        }
    }

    override fun createPagerAdapter(): PagerAdapter = UserOrderPagerAdapter(childFragmentManager)

    override fun getTitle(): String = "发起的约聊"

    companion object {

        @JvmStatic
        fun newInstance(): UserOrderPagerFragment = UserOrderPagerFragment()
    }

}
