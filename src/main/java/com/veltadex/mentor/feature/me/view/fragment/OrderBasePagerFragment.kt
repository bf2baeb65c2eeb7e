/*
 * Builds a two-tab order screen in which a TabLayout and a ViewPager stay in step, while
 * subclasses supply the title and the page adapter. initView finds both views, then sets up the
 * pager before the tabs. The pager's listener selects the matching tab on a swipe. The tab
 * listener moves the pager and bolds the selected label. Both view references are cleared in
 * clearView, so the !! calls only hold between initView and clearView.
 */
package com.veltadex.mentor.feature.me.view.fragment

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.os.Bundle
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.veltadex.mentor.R
import com.veltadex.mentor.common.view.fragment.FDFragment

abstract class OrderBasePagerFragment : FDFragment() {

    private var mViewPager: ViewPager? = null

    private var mTabLayout: TabLayout? = null

    /**
     * Holds a tab id from TAB_IDS, not a position; updateTabSelect maps it to an index.
     */
    private var selectedTabId: Int = 0

    private val defaultSelectedTabId = TAB_IDS[0]

    companion object {

        /**
         * TAB_IDS and TAB_TEXTS are paired by index: tab i shows TAB_TEXTS[i] and maps to pager
         * page i, so both arrays must keep the same length.
         */
        private val TAB_IDS = intArrayOf(
                R.id.tab_order_doing,
                R.id.tab_order_done
        )

        private val TAB_TEXTS = arrayOf(
                "进行中",
                "已完成"
        )

    }


    protected fun getMTabLayout(): TabLayout? {
        return mTabLayout
    }

    protected fun setMTabLayout(mTabLayout: TabLayout?) {
        this.mTabLayout = mTabLayout
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // updateTabSelect reads this value when the view is built.
        selectedTabId = defaultSelectedTabId
    }

    override fun getViewLayoutId(): Int {
        return R.layout.fragment_base_order_pager
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        setTitle(getTitle())

        mViewPager = findViewById(R.id.view_pager)
        mTabLayout = findViewById(R.id.tab_layout)

        initViewPager()
        initTabLayout()
    }

    @SuppressLint("WrongConstant")
    private fun initViewPager() {
        // With two tabs this is 1, so the page that is not shown stays alive while swiping.
        mViewPager!!.offscreenPageLimit = TAB_IDS.size - 1
        addOnPageChangeListener()

        mViewPager!!.adapter = createPagerAdapter()
    }

    private fun initTabLayout() {
        // Tabs must exist before they are styled and selected. TabLayout selects the first tab
        // added before the listener is attached, so initTabView bolds it by hand. Then
        // updateTabSelect finds the default TAB_IDS[0] already selected and does nothing.
        addTab()
        initTabView()
        addOnTabSelectedListener()
        updateTabSelect()
    }

    private fun addOnPageChangeListener() {
        mViewPager!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            // The isSelected check ends the cycle: a tab tap moves the pager, this fires, and the
            // tab is already selected, so nothing is selected again.
            override fun onPageSelected(position: Int) {
                if (mTabLayout != null) {
                    val tab = mTabLayout!!.getTabAt(position)
                    if (tab != null && !tab.isSelected) {
                        tab.select()
                    }
                }
            }
        })
    }

    private fun addTab() {
        for (i in TAB_IDS.indices) {
            val tab = mTabLayout!!.newTab()
            tab.setCustomView(R.layout.item_tab_doing_or_done)
            // If the custom view is missing, the tab is added without a label.
            if (tab.customView != null) {
                val textView = tab.customView!!.findViewById<TextView>(R.id.text_view_text)
                textView.text = TAB_TEXTS[i]
            }
            mTabLayout!!.addTab(tab)
        }
    }

    private fun initTabView() {
        for (i in TAB_IDS.indices) {
            val tab = mTabLayout!!.getTabAt(i)
            if (tab != null) {
                setTabTextStyle(tab, tab.isSelected)
            }
        }
    }

    private fun addOnTabSelectedListener() {
        mTabLayout!!.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabUnselected(tab: TabLayout.Tab) {
                setTabTextStyle(tab, false)
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                if (mViewPager != null) {
                    // Smooth-scrolls to the page at the tab's position; the page listener then
                    // finds this tab already selected.
                    mViewPager!!.setCurrentItem(tab.position, true)
                }
                setTabTextStyle(tab, true)
            }

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
    }

    private fun updateTabSelect() {
        for (i in TAB_IDS.indices) {
            val curTabId = TAB_IDS[i]
            // For example, if selectedTabId were R.id.tab_order_done, it matches index 1, and
            // selecting that tab moves the pager to page 1 through the tab listener.
            if (curTabId == selectedTabId) {
                val tab = mTabLayout!!.getTabAt(i)
                if (tab != null && !tab.isSelected) {
                    tab.select()
                }
                break
            }
        }
    }

    private fun setTabTextStyle(tab: TabLayout.Tab?, isSelected: Boolean) {
        if (tab == null) {
            return
        }
        if (tab.customView != null) {
            val textView = tab.customView!!.findViewById<TextView>(R.id.text_view_text)
            // If the layout lacks text_view_text, the style is left unchanged.
            textView?.typeface = if (isSelected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        }
    }

    override fun clearView() {
        super.clearView()
        mViewPager = null
        mTabLayout = null
    }

    /**
     * Used as the screen title in initView.
     */
    protected abstract fun getTitle(): String
    /**
     * Called once per initView; page i of the adapter must match tab i.
     */
    protected abstract fun createPagerAdapter(): PagerAdapter

}
