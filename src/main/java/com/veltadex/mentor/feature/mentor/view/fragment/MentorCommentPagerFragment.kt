/*
 * Shows a mentor's comments in a two-page ViewPager driven by a TabLayout. initData reads the
 * mentor id and name from the arguments and records a screen view, then initView builds the tabs
 * before the pager. Picking a tab moves the pager, and swiping the pager selects the tab, so the
 * two listeners keep each other in step. clearView drops both view references.
 */
package com.veltadex.mentor.feature.mentor.view.fragment

import android.graphics.Typeface
import android.os.Bundle
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.veltadex.mentor.R
import com.veltadex.mentor.common.view.fragment.FDFragment
import com.veltadex.mentor.feature.me.view.adapter.MentorCommentPagerAdapter
import com.veltadex.mentor.feature.sensorsanalytics.controller.util.AppClickUtils

class MentorCommentPagerFragment : FDFragment() {

    /**
     * Set from the arguments in initData; initViewPager force-unwraps it, so a fragment created
     * without a mentor id throws there.
     */
    private var mentorId: String? = null
    private var mentorName: String? = null

    private var mViewPager: ViewPager? = null
    private var mTabLayout: TabLayout? = null

    override fun getViewLayoutId(): Int {
        return R.layout.fragment_mentor_comment_pager
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        arguments?.let {
            mentorId = it.getString(ARG_MENTOR_ID)
            mentorName = it.getString(ARG_MENTOR_NAME)
        }
        postSensors()
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        setTitle("全部评价")
        initTabLayout()
        initViewPager()
    }

    /**
     * Index i of TAB_IDS, TAB_TEXTS and TAB_FILTERS describes the same tab, so the three arrays
     * must keep the same length and order; the hot tab at index 0 passes COMMENT_FILTER_HOT and
     * the newest tab at index 1 passes null.
     */
    private val TAB_IDS = intArrayOf(R.id.tab_comment_list_filter_hot, R.id.tab_comment_list_filter_time)
    private val TAB_TEXTS = arrayOf("热门", "最新")
    private val TAB_FILTERS = arrayOf(COMMENT_FILTER_HOT, null)
    private val selectedTabId = R.id.tab_comment_list_filter_hot

    private fun initTabLayout() {
        mTabLayout = findViewById(R.id.tab_layout)
        mTabLayout?.apply {
            val tabCount = TAB_IDS.size
            for (i in 0 until tabCount) {
                // With two ids, the loop adds the hot tab, selects it because it matches
                // selectedTabId and styles it bold, then adds the newest tab unselected in the
                // default face.
                val tab = newTab() ?: continue
                tab.setCustomView(R.layout.item_tab_layout_comment_list)
                tab.customView?.findViewById<TextView>(R.id.text_view_filter_text)?.text = TAB_TEXTS[i]
                addTab(tab)
                if (TAB_IDS[i] == selectedTabId) {
                    tab.select()
                }
                updateTabContentStyle(tab)
            }
        }
        // Registered only after the first tabs are added and selected, so the startup selection
        // moves no page and tracks no click.
        mTabLayout!!.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {}
            override fun onTabUnselected(tab: TabLayout.Tab) {
                updateTabContentStyle(tab)
            }
            override fun onTabSelected(tab: TabLayout.Tab) {
                tab.apply {
                    // Scrolls the pager to the same index with animation, then restyles the tab
                    // and tracks the chosen sort label.
                    mViewPager?.setCurrentItem(position, true)
                    updateTabContentStyle(tab)
                    AppClickUtils.track(SA_APP_VIEW_SCREEN_HELPER, HashMap<String, Any>().apply {
                        put("element_content", "排序")
                        // The tab's position picks the matching label from TAB_TEXTS.
                        put("category_content", TAB_TEXTS[tab.position])
                    })
                }
            }
        })
    }

    /**
     * Called on both select and unselect, so only the current tab's label stays bold.
     */
    private fun updateTabContentStyle(tab: TabLayout.Tab) {
        tab.customView?.findViewById<TextView>(R.id.text_view_filter_text)?.apply {
            typeface = if (tab.isSelected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        }
    }

    private fun initViewPager() {
        mViewPager = findViewById(R.id.view_pager)
        mViewPager?.apply {
            adapter = MentorCommentPagerAdapter(mentorId!!, TAB_IDS, TAB_FILTERS, childFragmentManager)
        }
        mViewPager?.apply {
            addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                }
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }
                // A swipe selects the matching tab; the isSelected check skips a tab already
                // chosen through onTabSelected, which has already moved the pager.
                override fun onPageSelected(position: Int) {
                    mTabLayout?.apply {
                        val tab = getTabAt(position)
                        tab?.apply {
                            if (!isSelected) {
                                select()
                            }
                        }
                    }
                }
            })
        }
    }

    override fun clearView() {
        super.clearView()
        mViewPager = null
        mTabLayout = null
    }

    /**
     * Runs at the end of initData, so the mentor id and name from the arguments are set on the
     * shared tracking helper before track is called.
     */
    private fun postSensors() {
        SA_APP_VIEW_SCREEN_HELPER.apply {
            viewScene = "他的评价"
            tutorId = mentorId
            tutorName = mentorName
            track()
        }
    }

    companion object {
        private const val ARG_MENTOR_ID = "mentor_id"
        private const val ARG_MENTOR_NAME = "mentor_name"

        private const val COMMENT_FILTER_HOT = "liking_count"

        @JvmStatic
        fun newInstance(mentorId: String, mentorName: String?): MentorCommentPagerFragment {
            return MentorCommentPagerFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_MENTOR_ID, mentorId)
                    putString(ARG_MENTOR_NAME, mentorName)
                }
            }
        }
    }

}
