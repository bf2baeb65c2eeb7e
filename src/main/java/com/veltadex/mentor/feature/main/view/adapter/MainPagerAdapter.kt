/*
 * Builds one page per entry of tabIdArray, in array order, and turns each tab id into its
 * fragment. getCount, getItemId and getItem all read the same array, so the page count, the page
 * ids and the fragments stay in step; unknown ids fall back to the home page fragment, and saFrom
 * reaches only home page instances.
 */
package com.veltadex.mentor.feature.main.view.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.veltadex.mentor.R
import com.veltadex.mentor.feature.discovery.view.fragment.DiscoveryCommentListFragment
import com.veltadex.mentor.feature.homepage.view.fragment.HomePageFragment
import com.veltadex.mentor.feature.main.view.fragment.ChosenListFragment
import com.veltadex.mentor.feature.me.view.fragment.PersonalCenterFragment

class MainPagerAdapter(fm: FragmentManager, private val tabIdArray: IntArray, private val saFrom: String? = null): FragmentPagerAdapter(fm) {

    override fun getCount(): Int {
        return tabIdArray.size
    }

    /**
     * The page id is the tab's resource id, not its position, so FragmentPagerAdapter tags each
     * page by its tab.
     */
    override fun getItemId(position: Int): Long {
        return tabIdArray[position].toLong()
    }

    override fun getItem(position: Int): Fragment {
        val tabId = tabIdArray[position]
        return when(tabId) {
            R.id.tab_homepage -> HomePageFragment.newInstance(tabId, saFrom)
            // This tab gets a fixed URL from getChosenUrl instead of its tab id.
            R.id.tab_chosen -> ChosenListFragment.newInstance(getChosenUrl()) //在行精选
            R.id.tab_discovery -> DiscoveryCommentListFragment.newInstance(tabId)
            R.id.tab_me -> PersonalCenterFragment.newInstance(tabId)
            else -> HomePageFragment.newInstance(tabId, saFrom)
        }
    }

    private fun getChosenUrl(): String {
        return "https://www.mentor.example/webapp/chosen"
    }

}
