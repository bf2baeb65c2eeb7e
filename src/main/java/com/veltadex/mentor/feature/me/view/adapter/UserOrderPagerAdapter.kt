/*
 * Provides two order-list pages, one for each tab id, each a `UserOrderListFragment` built with a
 * state string. The page count follows the number of tab ids.
 */
package com.veltadex.mentor.feature.me.view.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.veltadex.mentor.R
import com.veltadex.mentor.feature.me.view.fragment.UserOrderListFragment

class UserOrderPagerAdapter(fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager) {

    private val TAB_IDS = intArrayOf(R.id.tab_order_doing, R.id.tab_order_done)

    override fun getCount(): Int {
        return TAB_IDS.size
    }

    override fun getItem(position: Int): Fragment {
        // Position 0 (`tab_order_doing`) gives "ongoing"; any other tab, here position 1, gives
        // "completed".
        val state = if (TAB_IDS[position] == R.id.tab_order_doing) {
            "ongoing"
        } else {
            "completed"
        }
        return UserOrderListFragment.newInstance(state)
    }
}
