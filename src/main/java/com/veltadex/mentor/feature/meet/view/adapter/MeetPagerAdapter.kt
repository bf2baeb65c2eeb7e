package com.veltadex.mentor.feature.meet.view.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * Pages of the meet lists (in progress, under review, done): one given fragment a page, in order.
 */
class MeetPagerAdapter(fragmentManager: FragmentManager, private val fragmentList: List<Fragment>) :
        FragmentPagerAdapter(fragmentManager) {

    override fun getItem(position: Int): Fragment = fragmentList[position]

    override fun getCount(): Int = fragmentList.size
}
