/*
 * Hosts the main screen: a ViewPager of tab pages built by MainPagerAdapter from a fixed list of
 * tab ids, paired with a TabLayout whose custom tabs carry a TabHolder tag linking each tab id to
 * its pager position. Tapping a tab moves the pager, and swiping a page selects the matching tab
 * and posts OnPageSelectedEvent; defaultSelectedTabId tracks the current tab on both paths and
 * through saved state. On resume or show it fetches the online config on an io thread to read
 * mini-program launch details. After a login event it uploads interest data kept in shared
 * preferences and clears it once the server reports success.
 */
package com.veltadex.mentor.feature.main.view.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.model.action.IgnoreThrowableAction1
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.common.model.helper.SharedPreferencesHelper
import com.veltadex.mentor.common.view.fragment.FDFragment
import com.veltadex.mentor.feature.common.model.SimpleGKErrorHandler
import com.veltadex.mentor.feature.common.model.event.LoginSuccessfullyEvent
import com.veltadex.mentor.feature.common.model.helper.AccountHelper
import com.veltadex.mentor.feature.common.model.util.ArgumentsUtils
import com.veltadex.mentor.feature.main.model.event.OnPageSelectedEvent
import com.veltadex.mentor.feature.main.view.adapter.MainPagerAdapter
import com.veltadex.mentor.feature.sensorsanalytics.controller.util.AppClickUtils
import com.veltadex.mentor.feature.start.event.GuideFragmentRemovedEvent
import com.veltadex.mentor.feature.weixin.controller.helper.WeixinHelper
import com.veltadex.mentor.feature.weixin.model.event.LaunchMiniProgramBackEvent
import com.veltadex.mentor.mentorboardv1.Mentorboardv1NetManager
import com.veltadex.mentor.mentorboardv1.api.OPENBOARDApi
import com.veltadex.mentor.mentorboardv1.model.AppOnlineConfig
import com.veltadex.mentor.mentorboardv1.model.BoardData
import com.veltadex.mentor.mentorv1.Mentorv1NetManager
import com.veltadex.mentor.mentorv1.api.MENTORApi
import com.veltadex.mentor.mentorv1.model.CreateInterestsProfile
import com.veltadex.mentor.mentorv1.model.GuidanceAd

import rx.Observable
import rx.schedulers.Schedulers

class MainPagerFragment : FDFragment() {

    /**
     * View references are set in initView and nulled in clearView, so every use goes through a
     * null-safe call.
     */
    private var viewPager: ViewPager? = null

    private var tabLayout: TabLayout? = null

    private var relativeLayoutMiniProgramEntrance: RelativeLayout? = null

    /**
     * True only when the fragment starts without saved state.
     */
    private var isColdBoot: Boolean = false

    /**
     * Holds the id of the selected tab; selectTab changes it only when a tagged tab with that id
     * exists, and it is saved and restored across recreation.
     */
    private var defaultSelectedTabId: Int = R.id.tab_homepage

    /**
     * tabIds, tabIconResIds and tabTexts are parallel arrays indexed by pager position, so each
     * index must describe the same tab in all three.
     */
    private var tabIds: IntArray = intArrayOf()

    private var tabIconResIds: IntArray = intArrayOf()

    private var tabTexts: Array<String> = arrayOf()

    private var refreshDataSuccessfullyForLastTime: Boolean = false

    /**
     * Guards refresh so only one online-config request runs at a time; doAfterTerminate resets it
     * on success or error.
     */
    private var isRefreshing: Boolean = false

    /**
     * Together with the isWXAppInstalled check, decides both the placeholder tab and the entrance
     * view's visibility.
     */
    private var showMiniProgramEntrance = false

    private var miniProgramUsername: String? = null

    private var miniProgramPath: String? = null

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // Falls back to the homepage tab when there is no saved state or the key is absent.
        defaultSelectedTabId = savedInstanceState?.getInt("defaultSelectedTabId", R.id.tab_homepage) ?: R.id.tab_homepage
        refreshDataSuccessfullyForLastTime = savedInstanceState?.getBoolean("refresh-data-successfully-for-last-time") ?: false
        isColdBoot = savedInstanceState == null
        showMiniProgramEntrance = false
        // Fills the tab arrays that initView later reads to build the adapter and tabs.
        updateTabData()
    }

    private fun updateTabData() {
        tabIds = TAB_IDS_DEFAULT
        tabIconResIds = TAB_ICON_RES_IDS_DEFAULT
        tabTexts = TAB_TEXTS_DEFAULT
    }

    override fun initSubscription() {
        super.initSubscription()

        // A login triggers the interest upload; errors from the event stream are ignored.
        addSubscription(bindFragment(GKEventBus.createObservable(LoginSuccessfullyEvent::class.java))
                .subscribe({
                    putInterestedData()
                }, IgnoreThrowableAction1()))

        addSubscription(bindFragment(GKEventBus.createObservable(GuideFragmentRemovedEvent::class.java))
                .subscribe({
                }, IgnoreThrowableAction1()))

        // The filter keeps only results addressed to this page's id, so launches started from
        // other pages produce no toast here.
        addSubscription(bindFragment(GKEventBus.createObservable(LaunchMiniProgramBackEvent::class.java)
                .filter { event -> event?.targetPageId == pageId })
                .subscribe({ event ->
                    if (event.stateCode != 24928) {
                        showShortToast(event.errorMessage)
                    }
                }, IgnoreThrowableAction1()))
    }

    override fun getViewLayoutId(): Int {
        return R.layout.fragment_main_pager
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        viewPager = findViewById(R.id.view_pager)
        tabLayout = findViewById(R.id.tab_layout)
        relativeLayoutMiniProgramEntrance = findViewById(R.id.relative_layout_mini_program_entrance)
        // Listeners are registered before updateView creates the adapter and tabs, so the
        // selectTab call at the end of updateTabLayout also moves the pager through the tab
        // listener.
        initViewPager()
        initTabLayout()
        initMiniProgramEntranceViews()
        updateView()
    }

    private fun initViewPager() {
        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                val length = tabIds.size
                // Positions outside tabIds are ignored. selectTab skips a tab that is already
                // selected, which stops the tab and pager listeners from driving each other in a
                // loop.
                if ((position >= 0 && length > position)) {
                    selectTab(tabIds[position])
                    GKEventBus.post(OnPageSelectedEvent(pageId, tabIds[position]))
                }
            }

        })
        // With four ids the limit is 3, so every page other than the visible one stays alive and
        // no page is rebuilt when switching tabs.
        viewPager?.offscreenPageLimit = TAB_IDS.size - 1
    }

    private fun initTabLayout() {
        tabLayout?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Tabs without a TabHolder tag, such as the placeholder that
                // updateMiniProgramEntranceViews inserts, do not move the pager.
                if (tab != null) {
                    (tab.tag as? TabHolder)?.let { holder ->
                        viewPager?.setCurrentItem(holder.tabPosition, true)
                    }
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }
        })
    }

    private fun initMiniProgramEntranceViews() {
        relativeLayoutMiniProgramEntrance?.findViewById<ImageView?>(R.id.image_view_icon)?.let {
            it.setImageResource(R.drawable.icon_tab_live)
        }
        relativeLayoutMiniProgramEntrance?.findViewById<TextView?>(R.id.text_view_text)?.let {
            it.text = "直播"
        }
        relativeLayoutMiniProgramEntrance?.setOnClickListener(object : GKOnClickListener() {
            override fun onClick(viewId: Int, view: View?) {
                val username = miniProgramUsername
                val path = miniProgramPath
                // The launch needs both a username and a path from the online config. The click is
                // tracked either way, labelled with the current tab's text, or null when the id
                // matches none of the four tabs.
                if (!username.isNullOrEmpty() && !path.isNullOrEmpty()) {
                    WeixinHelper.getInstance().launchMiniProgram(getPageId(), username, path)
                }
                val tab: String? = when (defaultSelectedTabId) {
                    R.id.tab_chosen -> { "精选" }
                    R.id.tab_discovery -> { "发现" }
                    R.id.tab_homepage -> { "首页" }
                    R.id.tab_me -> { "我的" }
                    else -> null
                }
                AppClickUtils.track(tab, hashMapOf<String, Any>("element_content" to "底栏", "category_content" to "直播"))
            }
        })
    }

    private fun updateView() {
        updateViewPager()
        updateTabLayout()
        updateMiniProgramEntranceViews()
    }

    private fun updateViewPager() {
        // A new adapter is created on each call, and SA_FROM is passed through to the pages.
        viewPager?.adapter = MainPagerAdapter(childFragmentManager, tabIds, SA_FROM)
    }

    private fun updateTabLayout() {
        tabLayout?.let { tabLayout ->
            tabLayout.removeAllTabs()
            val length = tabIds.size
            for (position in 0 until length) {
                val newTab = tabLayout.newTab()
                newTab.setCustomView(R.layout.item_tab_main)
                newTab.customView?.let { tabView ->
                    tabView.findViewById<ImageView?>(R.id.image_view_icon)?.let {
                        it.setImageResource(tabIconResIds[position])
                    }
                    tabView.findViewById<TextView?>(R.id.text_view_text)?.let {
                        it.text = tabTexts[position]
                    }
                }
                // The tag's position is the index in tabIds, which equals the pager page for that
                // tab.
                newTab.tag = TabHolder(tabIds[position], position)
                tabLayout.addTab(newTab)
            }
        }
        // Reapplies the restored tab; if defaultSelectedTabId is not among the tagged tabs,
        // nothing changes.
        selectTab(defaultSelectedTabId)
    }

    /**
     * Scans the tabs linearly for a matching TabHolder id. For example, selectTab(R.id.tab_me)
     * with four tabs matches index 3, stores the id and selects the tab, and the tab listener then
     * moves the pager to page 3.
     */
    fun selectTab(selectedTabId: Int) {
        tabLayout?.let {
            val length = it.tabCount
            for (i in 0 until length) {
                val tab = it.getTabAt(i) ?: continue
                if (tab.tag is TabHolder && (tab.tag as TabHolder).tabId == selectedTabId) {
                    defaultSelectedTabId = selectedTabId
                    if (!tab.isSelected) {
                        tab.select()
                    }
                    return
                }
            }
        }
    }

    private fun updateMiniProgramEntranceViews() {
        tabLayout?.let { tabLayout ->
            if (showMiniProgramEntrance && WeixinHelper.getInstance().isWXAppInstalled) {
                // Comparing tabCount with tabIds.size detects whether the untagged placeholder at
                // index 1 is present, so repeated calls add or remove at most one tab. With 4 ids
                // and 4 tabs one is added, making 5; when the entrance is hidden, a count of 5
                // against 4 ids removes index 1.
                if (tabLayout.tabCount == tabIds.size) {
                    tabLayout.addTab(tabLayout.newTab().setCustomView(R.layout.item_tab_main), 1, false)
                }
            }else {
                if (tabLayout.tabCount != tabIds.size) {
                    tabLayout.removeTabAt(1)
                }
            }
        }
        relativeLayoutMiniProgramEntrance?.visibility = if (showMiniProgramEntrance && WeixinHelper.getInstance().isWXAppInstalled) View.VISIBLE else View.GONE
    }

    /**
     * Drops view references so the fragment holds no views after its view is torn down.
     */
    override fun clearView() {
        super.clearView()
        viewPager = null
        tabLayout = null
        relativeLayoutMiniProgramEntrance = null
    }

    override fun saveInstanceState(outState: Bundle) {
        super.saveInstanceState(outState)
        // These keys must match the ones read in initData, or the restore falls back to its
        // defaults.
        outState.putInt("defaultSelectedTabId", defaultSelectedTabId)
        outState.putBoolean("refresh-data-successfully-for-last-time", refreshDataSuccessfullyForLastTime)
        outState.putBoolean("showMiniProgramEntrance", showMiniProgramEntrance)
    }

    override fun onResume() {
        super.onResume()
        // Both onResume and onShow request a refresh; the isRefreshing and isResumed checks in
        // refresh limit how many requests run.
        refresh()
    }

    override fun onShow() {
        super.onShow()
        refresh()
    }

    private fun refresh() {
        if (isRefreshing) {
            return
        }
        // Refreshes only while the fragment is resumed and not being removed.
        if (!isResumed || isRemoving) {
            return
        }
        isRefreshing = true
        // bindFragment ties the request to the fragment's lifecycle; errors are ignored, so the
        // previous username and path stay in place.
        addSubscription(bindFragment(refreshOnlineConfig())
                .doAfterTerminate { isRefreshing = false }
                .subscribe({ data ->
                    val appOnlineConfig = data?.values?.firstOrNull()
                    showMiniProgramEntrance = false
                    miniProgramUsername = appOnlineConfig?.zaihangMiniprogramId
                    miniProgramPath = appOnlineConfig?.zaihangMiniprogramPath
                    updateMiniProgramEntranceViews()
                }, IgnoreThrowableAction1()))
    }

    private fun getTagNameList(): ArrayList<String>? {
        // A parse exception yields an empty list instead of propagating.
        return Gson().runCatching {
            fromJson<ArrayList<String>>(SharedPreferencesHelper.getString("guide_selected_tag_name_list"), object : TypeToken<ArrayList<String>>(){}.type)
        }.getOrElse { arrayListOf<String>() }
    }

    private fun getMentorUidList(): ArrayList<String>? {
        return Gson().runCatching {
            fromJson<ArrayList<String>>(SharedPreferencesHelper.getString("guide_liked_mentor_id_list"), object : TypeToken<ArrayList<String>>(){}.type)
        }.getOrElse { arrayListOf<String>() }
    }

    private fun getGuidanceAd(): GuidanceAd? {
        return Gson().runCatching {
            // Any parse exception yields a fresh GuidanceAd.
            fromJson<GuidanceAd>(SharedPreferencesHelper.getString("has_write_guidance_ad"), object : TypeToken<GuidanceAd>(){}.type)
        }.getOrDefault(GuidanceAd())
    }

    private fun putInterestedData() {
        // The upload is skipped when both stored lists are null or empty.
        if (getTagNameList().isNullOrEmpty() && getMentorUidList().isNullOrEmpty()) {
            return
        }
        val createInterestsProfile = CreateInterestsProfile().apply {
            tagNames = getTagNameList()
            mentorUids = getMentorUidList()
            ad = getGuidanceAd()
        }
        // The uid comes from the currently held account detail.
        val uid = AccountHelper.getInstance().accountDetail.uid
        addSubscription(bindFragment(Mentorv1NetManager.getInstance()
                .create(MENTORApi::class.java)
                .postAccountsInterestsProfile(null, uid, createInterestsProfile)
                .subscribeOn(Schedulers.io()))
                .subscribe({ success ->
                    if (success.ok) {
                        // Only the two lists are removed on success; the guidance ad entry stays.
                        // On failure SimpleGKErrorHandler handles the error and the lists are kept
                        // for a later login.
                        SharedPreferencesHelper.remove("guide_selected_tag_name_list")
                        SharedPreferencesHelper.remove("guide_liked_mentor_id_list")
                    }
                }, SimpleGKErrorHandler(this)))
    }

    /**
     * Reflects the tab most recently applied through selectTab.
     */
    fun isTabHomePageSelected(): Boolean {
        return defaultSelectedTabId == R.id.tab_homepage
    }

    private fun refreshOnlineConfig(): Observable<BoardData<AppOnlineConfig>> {
        // Subscribed on the io scheduler so the network call runs off the main thread.
        return Mentorboardv1NetManager.getInstance().create(OPENBOARDApi::class.java)
                .getAppOnlineConfig()
                .subscribeOn(Schedulers.io())
    }

    /**
     * Stored as each tab's tag so listeners can map a tab back to its id and pager position.
     */
    private class TabHolder constructor(val tabId: Int, val tabPosition: Int) {

    }

    companion object {

        fun newInstance(saFrom: String? = null): MainPagerFragment {
            return MainPagerFragment().apply {
                // Stores saFrom in the fragment arguments through ArgumentsUtils.
                arguments = ArgumentsUtils.newArguments(saFrom, null, null, null, null, null)
            }
        }

        const val TAB_SPEECH_OR_PARTY_POSITION = -1

        private val TAB_ICON_RES_IDS_DEFAULT = intArrayOf(R.drawable.icon_tab_homepage, R.drawable.icon_tab_speech, R.drawable.icon_tab_discovery, R.drawable.icon_tab_me)
        private val TAB_TEXTS_DEFAULT = arrayOf("首页", "精选", "发现", "我的")
        /**
         * TAB_IDS_DEFAULT drives the tab arrays. TAB_IDS only sizes the offscreen page limit, so
         * both must keep the same length.
         */
        val TAB_IDS_DEFAULT = intArrayOf(R.id.tab_homepage, R.id.tab_chosen, R.id.tab_discovery, R.id.tab_me)

        val TAB_IDS = intArrayOf(R.id.tab_homepage, R.id.tab_chosen, R.id.tab_discovery, R.id.tab_me)
    }

}
