/*
 * Provides a two-page pager of orders, where page 0 lists ongoing orders and page 1 lists
 * completed ones.
 */
package com.veltadex.mentor.feature.me.view.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.veltadex.mentor.R
import com.veltadex.mentor.feature.me.view.fragment.MentorOrderListFragment

class MentorOrderPagerAdapter(
    fragmentManager: FragmentManager
) : FragmentPagerAdapter(fragmentManager) {

    /**
     * Pages follow the order of this array, and its size is the page count.
     */
    private val TAB_IDS = intArrayOf(
        R.id.tab_order_doing,
        R.id.tab_order_done
    )

    override fun getCount(): Int {
        return TAB_IDS.size
    }

    override fun getItem(position: Int): Fragment {
        // Any tab id other than the "doing" tab maps to the completed list, so a third id added
        // above would also show completed orders.
        return when (TAB_IDS[position]) {
            R.id.tab_order_doing -> {
                MentorOrderListFragment.newInstance("ongoing")
            }
            else -> {
                MentorOrderListFragment.newInstance("completed")
            }
        }
    }
}
