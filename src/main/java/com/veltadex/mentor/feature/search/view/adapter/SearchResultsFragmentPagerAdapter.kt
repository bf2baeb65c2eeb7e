/*
 * Builds one search-results page for each entry in searchTypeArray, and takes the tab title from
 * searchTypeName at the same index. Every page fragment gets the same keyword, search way and geo,
 * and the type string picks the fragment class. FragmentPagerAdapter calls getItem only for pages
 * it has not already created, so these arguments are fixed for each adapter instance.
 */
package com.veltadex.mentor.feature.search.view.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.veltadex.mentor.feature.search.model.constant.SearchType
import com.veltadex.mentor.feature.search.view.fragment.AllSearchResultsFragment
import com.veltadex.mentor.feature.search.view.fragment.MentorSearchResultListFragment
import com.veltadex.mentor.feature.search.view.fragment.TopicSearchResultListFragment

class SearchResultsFragmentPagerAdapter(
        fragmentManager: FragmentManager,
        private val keyWord: String?,
        private val searchWay: String?,
        private val currentGeo: String?,
        private val searchTypeArray: Array<String?>,
        private val searchTypeName: Array<String>
) : FragmentPagerAdapter(fragmentManager) {

    /**
     * The page count comes from searchTypeArray alone, so searchTypeName must be at least as long,
     * or getPageTitle indexes past its end.
     */
    override fun getCount() = searchTypeArray.size

    override fun getItem(position: Int): Fragment {
        return when (searchTypeArray[position]) {
            SearchType.ALL -> {
                AllSearchResultsFragment.newInstance(
                        keyWord = keyWord,
                        searchWay = searchWay,
                        currentGeo = currentGeo
                )
            }
            "mentor" -> {
                MentorSearchResultListFragment.newInstance(
                        keyWord = keyWord,
                        searchWay = searchWay,
                        currentGeo = currentGeo
                )
            }
            else -> {
                // Any other value, null included, falls through to the topic list.
                TopicSearchResultListFragment.newInstance(
                        keyWord = keyWord,
                        searchWay = searchWay,
                        currentGeo = currentGeo
                )
            }
        }
    }

    override fun getPageTitle(position: Int): CharSequence = searchTypeName[position]
}
