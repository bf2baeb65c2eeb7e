/*
 * Shows search results for one keyword as a ViewPager with one page per search type, with a
 * TabLayout bound to it. initData reads the keyword and search way from the arguments, stores the
 * keyword as the last search and posts an update event. initView then builds the adapter and the
 * tabs. Tab selections and reselections are posted on GKEventBus tagged with pageId. A
 * SelectSearchTypeTabEvent aimed at this pageId switches tabs in code, and the
 * isFromMoreMentorOrTopic flag keeps that switch out of click tracking.
 */
package com.veltadex.mentor.feature.search.view.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.model.action.CatchThrowableAction1
import com.veltadex.mentor.common.model.action.IgnoreThrowableAction1
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.common.model.helper.SharedPreferencesHelper
import com.veltadex.mentor.common.view.fragment.FDFragment
import com.veltadex.mentor.common.view.util.HtmlUtils
import com.veltadex.mentor.feature.search.model.event.SearchTypeTabReselectedEvent
import com.veltadex.mentor.feature.search.model.event.SearchTypeTabSelectedEvent
import com.veltadex.mentor.feature.search.model.event.SelectSearchTypeTabEvent
import com.veltadex.mentor.feature.search.model.event.UpdateLastSearchKeyWordEvent
import com.veltadex.mentor.feature.search.model.util.SearchTypeUtils
import com.veltadex.mentor.feature.search.view.adapter.SearchResultsFragmentPagerAdapter
import com.veltadex.mentor.feature.sensorsanalytics.controller.util.AppClickUtils

import java.util.HashMap

class SearchResultsPagerFragment: FDFragment() {

    /**
     * Read from the arguments in initData and handed to the pager adapter, so it must be set
     * before initView runs; it stays null when no arguments were given.
     */
    private var keyWord: String? = null
    private var searchWay: String? = null
    private var currentGeo: String? = null
    /**
     * Kept so that selectTab can reach the tabs after initView; cleared in clearView, after which
     * selectTab does nothing.
     */
    private var tabLayout: TabLayout? = null
    /**
     * Set just before a tab is selected in code and reset at the end of every onTabSelected, so
     * only that one switch skips click tracking.
     */
    private var isFromMoreMentorOrTopic: Boolean = false

    companion object {

        private val ARG_KEY_WORD = "key-word"
        private val ARG_SEARCH_WAY = "search-way"

        private val SEARCH_TYPE_ARRAY = SearchTypeUtils.SEARCH_TYPE_ARRAY

        private val SEARCH_TYPE_NAME_ARRAY = SearchTypeUtils.SEARCH_TYPE_NAME_ARRAY

        /**
         * searchWay defaults to "input"; a null keyWord is still stored and comes back as null in
         * initData.
         */
        fun newInstance(
                keyWord: String?,
                searchWay: String = "input")
                : SearchResultsPagerFragment {
            val bundle = Bundle()
            bundle.putString(ARG_KEY_WORD, keyWord)
            bundle.putString(ARG_SEARCH_WAY, searchWay)
            val fragment = SearchResultsPagerFragment()
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Returned as-is by getCustomAnimations: four entries, fade-in and fade-out twice.
         */
        private val CUSTOM_ANIMATIONS = intArrayOf(
                R.anim.fragment_fade_in,
                R.anim.fragment_fade_out,
                R.anim.fragment_fade_in,
                R.anim.fragment_fade_out)

    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // If there are no arguments, keyWord and searchWay keep their null defaults.
        arguments?.let {
            keyWord = it.getString(ARG_KEY_WORD)
            searchWay = it.getString(ARG_SEARCH_WAY)
        }
        // Read once here and passed to every page through the adapter.
        currentGeo = SharedPreferencesHelper.getString("current_geo")

        SA_APP_VIEW_SCREEN_HELPER.apply {
            viewScene = "搜索结果页"
            contentName = keyWord
            track()
        }

        // The preference is written before the event is posted, so any handler that reads it on
        // receipt sees this keyword.
        SharedPreferencesHelper.putString("last_search_key_word", keyWord)
        GKEventBus.post(UpdateLastSearchKeyWordEvent())
    }

    /**
     * The filter drops events meant for other pages that share the bus, and the second action is
     * the error handler for the stream.
     */
    override fun initSubscription() {
        super.initSubscription()
        addSubscription(
                bindFragment(GKEventBus.createObservable(SelectSearchTypeTabEvent::class.java))
                        // 只处理目标为当前页面的事件
                        .filter { t -> t.targetPageId == pageId }
                        .subscribe(
                                object : CatchThrowableAction1<SelectSearchTypeTabEvent>() {
                                    override fun catchThrowableCall(t: SelectSearchTypeTabEvent) {
                                        selectTab(t.searchType)
                                    }
                                },
                                IgnoreThrowableAction1()
                        )
        )
    }

    override fun getCustomAnimations(): IntArray = CUSTOM_ANIMATIONS

    override fun getViewLayoutId(): Int = R.layout.fragment_search_result_pager

    /**
     * Clicking either the keyword label or the cancel view goes back; only the cancel view is
     * bound to click tracking.
     */
    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        (findViewById(R.id.text_view_key_word) as TextView?)
                ?.let { textView ->
                    textView.text = keyWord
                    textView.setOnClickListener(object : GKOnClickListener() {
                        override fun onClick(
                                viewId: Int,
                                view: View
                        ) {
                            back()
                        }
                    })
                }
        backView
                ?.let { textView ->
                    val map = HashMap<String, Any>()
                    map["element_content"] = "取消"
                    AppClickUtils.bindSaAppViewScreenHelper(textView, SA_APP_VIEW_SCREEN_HELPER, map)
                    textView.setOnClickListener(object : GKOnClickListener() {
                        override fun onClick(
                                viewId: Int,
                                view: View
                        ) {
                            back()
                        }
                    })
                }
        tabLayout = findViewById(R.id.tab_layout) as TabLayout?
        val viewPager = findViewById(R.id.view_pager) as ViewPager?
        viewPager
                ?.let { pager ->
                    pager.offscreenPageLimit = SEARCH_TYPE_ARRAY.size - 1
                    pager.adapter = SearchResultsFragmentPagerAdapter(
                            childFragmentManager,
                            keyWord, searchWay, currentGeo,
                            SEARCH_TYPE_ARRAY,
                            SEARCH_TYPE_NAME_ARRAY
                    )
                }
        tabLayout
                ?.let { tabLayout ->
                    tabLayout.apply {
                        // The tabs are created from the adapter here, before the listener is
                        // added, so the listener is not told about the first selected tab; the
                        // bolding at the end of initView covers that case.
                        setupWithViewPager(viewPager)
                    }
                            .addOnTabSelectedListener(
                                    object : TabLayout.OnTabSelectedListener {
                                        override fun onTabSelected(tab: TabLayout.Tab) {
                                            val position = tab.position
                                            val size = SEARCH_TYPE_ARRAY.size
                                            // Guards the array lookups below against a tab
                                            // position outside SEARCH_TYPE_ARRAY.
                                            if (position in 0 until size) {
                                                GKEventBus.post(
                                                        SearchTypeTabSelectedEvent(
                                                                pageId,
                                                                SEARCH_TYPE_ARRAY[position]
                                                        )
                                                )
                                                // Only user selections are tracked. Mentor and topic
                                                // send the same payload with their own tab name, and
                                                // other types send nothing.
                                                if (!isFromMoreMentorOrTopic) {
                                                    when (SEARCH_TYPE_ARRAY[position]) {
                                                        "mentor" -> {
                                                            val map = HashMap<String, Any>()
                                                            map["element_content"] = SEARCH_TYPE_NAME_ARRAY[position]
                                                            map["category_content"] = "标签"
                                                            AppClickUtils.track(SA_APP_VIEW_SCREEN_HELPER, map)
                                                        }
                                                        "topic" -> {
                                                            val map = HashMap<String, Any>()
                                                            map["element_content"] = SEARCH_TYPE_NAME_ARRAY[position]
                                                            map["category_content"] = "标签"
                                                            AppClickUtils.track(SA_APP_VIEW_SCREEN_HELPER, map)
                                                        }
                                                    }
                                                }
                                            }
                                            // The title is wrapped in bold HTML, and the styled
                                            // text replaces the plain one.
                                            tab.text = HtmlUtils.fromHtml("<b>${tab.text}</b>")
                                            // Cleared even when the position check above failed,
                                            // so a stale flag never hides a later user tap.
                                            isFromMoreMentorOrTopic = false
                                        }

                                        override fun onTabUnselected(tab: TabLayout.Tab) {
                                            // The string template turns the styled text back into
                                            // a plain String, which removes the bold span.
                                            tab.text = "${tab.text}"
                                        }

                                        // Reselection only posts an event and is never tracked.
                                        override fun onTabReselected(tab: TabLayout.Tab) {
                                            val position = tab.position
                                            val size = SEARCH_TYPE_ARRAY.size
                                            if (position in 0 until size) {
                                                GKEventBus.post(
                                                        SearchTypeTabReselectedEvent(
                                                                pageId,
                                                                SEARCH_TYPE_ARRAY[position]
                                                        )
                                                )
                                            }
                                        }
                                    }
                            )
                    // Bolds the tab that is selected at setup, since onTabSelected was not called
                    // for it.
                    tabLayout.getTabAt(tabLayout.selectedTabPosition)
                            ?.let { tabAt ->
                                tabAt.text = HtmlUtils.fromHtml("<b>${tabAt.text}</b>")
                            }
                }
    }

    override fun getBackViewId(): Int = R.id.text_view_cancel

    override fun clearView() {
        super.clearView()
        tabLayout = null
    }

    /**
     * getPosition maps the type to a tab index; getTabAt gives null for an index with no tab, and
     * then nothing happens.
     */
    private fun selectTab(searchType: String?) {
        tabLayout
                ?.let { tabLayout ->
                    val position = SearchTypeUtils.getPosition(searchType)
                    tabLayout
                            .getTabAt(position)
                            ?.let { tabAt ->
                                if (!tabAt.isSelected) {
                                    isFromMoreMentorOrTopic = true
                                    tabAt.select()
                                }
                            }
                }

    }

}
