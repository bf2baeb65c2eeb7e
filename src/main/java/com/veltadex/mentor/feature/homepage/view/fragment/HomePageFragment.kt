/*
 * Drives a swipe-refresh home feed: on refresh it fetches six sources in parallel, zips them, and
 * merges into a HomePageDataHelper that the HomePageAdapter renders, then pages further mentors on
 * load-more. The fields named retrieve…SuccessfullyForLastTime carry per-source success between
 * the zip stages and updateDataHelper, and decide which parts of the helper are replaced.
 * Event-bus subscriptions react to login, logout, location, guide and chat events by refreshing or
 * updating single views. Mode, the overall success flag and both helpers are saved as Gson JSON
 * and restored in initData, falling back to fresh instances. Ads or a commission-policy dialog are
 * chosen on each refresh and after automatic location.
 */
package com.veltadex.mentor.feature.homepage.view.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.controller.helper.LocationHelper
import com.veltadex.mentor.common.model.ZipData2
import com.veltadex.mentor.common.model.ZipData6
import com.veltadex.mentor.common.model.action.IgnoreThrowableAction1
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.common.model.helper.SharedPreferencesHelper
import com.veltadex.mentor.common.view.fragment.FDSwipeRefreshListFragment
import com.veltadex.mentor.common.view.fragment.GKFragment
import com.veltadex.mentor.common.view.helper.PagerHelper
import com.veltadex.mentor.feature.amap.AutomaticallyLocateCompleteEvent
import com.veltadex.mentor.feature.amap.LocateSuccessfullyEvent
import com.veltadex.mentor.feature.common.model.SimpleGKErrorHandler
import com.veltadex.mentor.feature.common.model.event.LoginSuccessfullyEvent
import com.veltadex.mentor.feature.common.model.event.LogoutSuccessfullyEvent
import com.veltadex.mentor.feature.common.model.helper.AccountHelper
import com.veltadex.mentor.feature.common.model.util.ArgumentsUtils
import com.veltadex.mentor.feature.customerservice.controller.HXAccountHelper
import com.veltadex.mentor.feature.customerservice.model.event.UpdateChatUnreadMessagesCountEvent
import com.veltadex.mentor.feature.guide.model.event.PickLikedMentorDoneEvent
import com.veltadex.mentor.feature.guide.view.controller.GuideAdHelper
import com.veltadex.mentor.feature.homepage.model.event.ListPopupOptionChoseEvent
import com.veltadex.mentor.feature.homepage.model.helper.HomePageDataHelper
import com.veltadex.mentor.feature.homepage.view.CustomerServiceHelper
import com.veltadex.mentor.feature.homepage.view.adapter.HomePageAdapter
import com.veltadex.mentor.feature.homepage.view.controller.CommissionPolicyHelper
import com.veltadex.mentor.feature.homepage.view.controller.CommissionPolicyService
import com.veltadex.mentor.feature.homepage.view.popupwindow.MentorFilterListPopupWindow
import com.veltadex.mentor.feature.homepage.view.viewholder.AppCustomerServiceViewHolder
import com.veltadex.mentor.feature.homepage.view.viewholder.BannerMentorHeadViewHolder
import com.veltadex.mentor.feature.main.model.event.OnPageSelectedEvent
import com.veltadex.mentor.feature.main.view.fragment.MainPagerFragment
import com.veltadex.mentor.feature.mentor.util.MentorApiUtils
import com.veltadex.mentor.feature.notice.model.RetrieveUnReadNoticeCountEvent
import com.veltadex.mentor.feature.notice.view.fragment.NoticeSummaryListFragment
import com.veltadex.mentor.feature.openad.controller.OpenAdHelper
import com.veltadex.mentor.feature.search.view.fragment.SearchFragment
import com.veltadex.mentor.feature.sensorsanalytics.controller.helper.SaAppViewScreenHelper
import com.veltadex.mentor.feature.start.event.GuideFragmentRemovedEvent
import com.veltadex.mentor.mentorboardv1.Mentorboardv1NetManager
import com.veltadex.mentor.mentorboardv1.api.OPENBOARDApi
import com.veltadex.mentor.mentorboardv1.model.AppCustomerService
import com.veltadex.mentor.mentorboardv1.model.AppHomeFeatured
import com.veltadex.mentor.mentorboardv1.model.AppOnlineConfig
import com.veltadex.mentor.mentorboardv1.model.BoardData
import com.veltadex.mentor.mentorboardv1.model.HomepageTagBoard
import com.veltadex.mentor.mentorhornv1.Mentorhornv1NetManager
import com.veltadex.mentor.mentorhornv1.api.NOTICEApi
import com.veltadex.mentor.mentorv1.Mentorv1NetManager
import com.veltadex.mentor.mentorv1.api.MENTORApi
import com.veltadex.mentor.mentorv1.model.Banner
import com.veltadex.mentor.mentorv1.model.MentorLite
import com.hyphenate.chat.ChatClient
import retrofit2.HttpException
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit

/**
 * Fragment whose list, header widgets and ad flow all read from the shared dataHelper; every
 * network callback reaches it through dataHelper?. so responses arriving after clearData change
 * nothing.
 */
class HomePageFragment: FDSwipeRefreshListFragment<HomePageAdapter>() {

    /**
     * Compared with OnPageSelectedEvent.tabId so only the instance for the selected tab reacts.
     */
    private var tabId: Int? = null

    private var dataHelper: HomePageDataHelper? = null

    /**
     * Builds a new TypeToken on each access so Gson can restore the helper from JSON in initData.
     */
    private val dataListDataHelperType: Type
        get() = object : TypeToken<HomePageDataHelper>() {
        }.type

    private var pagerHelper: PagerHelper<MentorLite>? = null

    /**
     * Same as above for the generic PagerHelper<MentorLite>, whose element type would be lost
     * without the TypeToken.
     */
    private val pagerHelperType: Type
        get() = object : TypeToken<PagerHelper<MentorLite>>() {
        }.type

    /**
     * True only when every source except customer service succeeded on the last refresh; while
     * false, each resume or show triggers a full refresh again. Saved across recreation.
     */
    private var refreshDataSuccessfullyForLastTime: Boolean = false

    /**
     * The per-source flags below are set on the main thread by each zipped source and read by
     * updateDataHelper; they are not saved, so after recreation they start false.
     */
    private var retrieveHomePageBannerListSuccessfullyForLastTime: Boolean = false

    private var retrieveHomepageTagListSuccessfullyForLastTime: Boolean = false

    private var retrieveAppCustomerServiceSuccessfullyForLastTime: Boolean = false

    private var retrieveBannerMentorListSuccessfullyForLastTime: Boolean = false

    /**
     * Sent as a request parameter for the mentor list and compared with the X-RM response header
     * to set isTrackClickFeedEvent.
     */
    private var valueClickFeed: String? = null

    /**
     * Once true, judgeColdBoot returns false, so cold-boot data is requested at most until one
     * such request succeeds in this instance.
     */
    private var retrieveColdBootDataSuccessfullyForLastTime: Boolean = false

    private var retrieveAppOnlineConfigSuccessfullyForLastTime: Boolean = false

    private var retrieveAlbumBannerListSuccessfullyForLastTime: Boolean = false

    private var textViewLocation: TextView? = null

    private var imageViewNoticesRedDot: ImageView? = null

    private var customerServiceHelper: CustomerServiceHelper? = null

    /**
     * Once set, updateCustomerServiceView will not start the customer-service animation again.
     */
    private var hasUpdateCustomerServiceView: Boolean = false

    private var imageViewCustomerServiceNotification: ImageView? = null

    /**
     * Set from the parent's guide-tag argument in initView; while true, getShowAd shows the guide
     * ad instead of the open ad, and it is cleared when that ad is shown.
     */
    private var isFirstLogin: Boolean = false

    /**
     * Errors gathered from the zipped sources during one refresh; cleared at its start and drained
     * in arrival order by updateDataHelper.
     */
    private val throwableList: MutableList<Throwable> = mutableListOf()

    override fun getViewLayoutId(): Int {
        return R.layout.fragment_home_page
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // getInt returns 0 if the key is absent; tabId stays null only when there are no
        // arguments.
        this.tabId = arguments?.getInt(ARG_TAB_ID)
        if (savedInstanceState == null) {
            mode = "refresh"
            refreshDataSuccessfullyForLastTime = false
            dataHelper = createDataListDataHelper()
            pagerHelper = PagerHelper()

        } else {
            // Restoring: a missing or malformed JSON string gives null or throws
            // JsonSyntaxException, and in both cases finally substitutes a fresh helper so the
            // fields are never null after this method.
            val mGson = Gson()
            mode = savedInstanceState.getString("mode",
                    "refresh")
            refreshDataSuccessfullyForLastTime = savedInstanceState.getBoolean(
                    "refresh-data-successfully-for-last-time", false)
            try {
                this.dataHelper = mGson.fromJson(savedInstanceState.getString("data-helper"),
                        dataListDataHelperType) as? HomePageDataHelper
            } catch (ignore: JsonSyntaxException) {
            } finally {
                if (this.dataHelper == null) {
                    this.dataHelper = createDataListDataHelper()
                }
            }
            try {
                this.pagerHelper = mGson.fromJson(savedInstanceState.getString("pager-helper"),
                        pagerHelperType) as? PagerHelper<MentorLite>
            } catch (ignore: JsonSyntaxException) {
            } finally {
                if (this.pagerHelper == null) {
                    this.pagerHelper = PagerHelper()
                }
            }
        }
        // Fixed value; every mentor-list request in this instance sends it.
        this.valueClickFeed = "manualoperation"
        SA_APP_VIEW_SCREEN_HELPER.apply {
            viewScene = "首页"
            track()
        }
        trackEventClickFeedAll()
    }

    private fun createDataListDataHelper(): HomePageDataHelper {
        return HomePageDataHelper()
    }

    /**
     * Each subscription is bound to the fragment lifecycle and swallows errors with
     * IgnoreThrowableAction1, so a failing handler does not end the subscription chain with an
     * unhandled error.
     */
    override fun initSubscription() {
        super.initSubscription()
        addSubscription(bindFragment(GKEventBus.createObservable(LoginSuccessfullyEvent::class.java))
                .subscribe({
                    // Clearing the count before refresh hides the red dot at once, so the previous
                    // account's unread notices are not shown while the new count loads.
                    dataHelper?.let {
                        it.noticeUnreadCount = null
                        updateNoticesRedDot()
                    }
                    refresh()
                }, IgnoreThrowableAction1()))
        addSubscription(bindFragment(GKEventBus.createObservable(LogoutSuccessfullyEvent::class.java))
                .subscribe({
                    dataHelper?.let {
                        it.noticeUnreadCount = null
                        updateNoticesRedDot()
                    }
                    refresh()
                }, IgnoreThrowableAction1()))
        addSubscription(bindFragment(GKEventBus.createObservable(RetrieveUnReadNoticeCountEvent::class.java))
                .subscribe({
                    // Only logged-in accounts have a notice count to fetch; otherwise the event is
                    // ignored.
                    with(AccountHelper.getInstance()) {
                        if (isAccountValid) {
                            retrieveUnReadNoticeCount()
                        }
                        Unit
                    }
                }, IgnoreThrowableAction1()))
        addSubscription(bindFragment(GKEventBus.createObservable(OnPageSelectedEvent::class.java))
                .filter {
                    // Matches only when the parent GKFragment's pageId and this fragment's tabId
                    // both match the event, so other tabs' instances ignore it.
                    val gkFragment = parentFragment as? GKFragment
                    gkFragment != null && gkFragment.pageId == it.pageId && tabId == it.tabId
                }
                .subscribe({ _ ->
                    updateCustomerServiceView()
                    // Uses a fresh tracking helper each time the tab is selected, unlike initData
                    // which uses the shared SA_APP_VIEW_SCREEN_HELPER.
                    SaAppViewScreenHelper().apply {
                        viewScene = "首页"
                        track()
                    }
                    trackEventClickFeedAll()
                }, IgnoreThrowableAction1()))
        addSubscription(bindFragment(GKEventBus.createObservable(ListPopupOptionChoseEvent::class.java))
                .filter { it.pageId == pageId }
                .subscribe({
                    handleListPopupOptionChoseEvent(it)
                }, IgnoreThrowableAction1()))
        addSubscription(bindFragment(GKEventBus.createObservable(GuideFragmentRemovedEvent::class.java))
                .subscribe({
                }, IgnoreThrowableAction1()))
        addSubscription(bindFragment(GKEventBus.createObservable(PickLikedMentorDoneEvent::class.java))
                .subscribe({
                    // After the guide finishes, the customer-service animation starts (if visible)
                    // and automatic location begins; its completion event then drives the ad flow
                    // below.
                    updateCustomerServiceViewAfterGuideFragment()
                    LocationHelper.init(activity)
                    LocationHelper.locateAutomatically()
                }, IgnoreThrowableAction1()))
        addSubscription(bindFragment(GKEventBus.createObservable(LocateSuccessfullyEvent::class.java))
                .subscribe({
                    // The city label is refreshed before the feed reloads, because the mentor
                    // request reads the stored geo value.
                    updateLocation()
                    refresh()
                }, IgnoreThrowableAction1()))
        addSubscription(bindFragment(GKEventBus.createObservable(AutomaticallyLocateCompleteEvent::class.java))
                .subscribe({
                    // Persisted flag that getShowAd and getOpenAd require before any ad is shown;
                    // nothing here resets it.
                    SharedPreferencesHelper.putBoolean("is_automatically_locate_complete", true)
                    showAdOrCommissionPolicyDialog()
                }, IgnoreThrowableAction1()))
        addSubscription(bindFragment(GKEventBus.createObservable(UpdateChatUnreadMessagesCountEvent::class.java))
                .subscribe({
                    // Skipped after clearData, when there is no helper to hold the count.
                    if (dataHelper != null) {
                        updateChatUnreadMessagesCount()
                        updateCustomerServiceNotificationImageView()
                    }
                }, IgnoreThrowableAction1()))
    }

    /**
     * Only acts while visible to the user; setting the flag first keeps updateCustomerServiceView
     * from starting a second animation.
     */
    private fun updateCustomerServiceViewAfterGuideFragment() {
        if (userVisibleHint) {
            hasUpdateCustomerServiceView = true
            customerServiceHelper?.startAnimationAfterGuideFragment()
        }
    }

    private fun handleListPopupOptionChoseEvent(it: ListPopupOptionChoseEvent) {
        // The first four labels are sort options: setFilterName returns true only when the filter
        // changed, and only then is the header updated and the list reloaded, so re-choosing the
        // current sort does nothing. The last label marks a mentor as ignored, which requires a
        // valid account.
        when (it.filter) {
            "综合排序",
            "评分高到低",
            "帮助人数最多",
            "同城优先" -> {
                if (dataHelper?.setFilterName(it.filter) == true) {
                    updateMentorHeadView()
                    refresh()
                }
            }
            "不感兴趣" -> {
                if (AccountHelper.getInstance().isAccountValidAuto("HomePageFragment")) {
                    handleMentorIgnore(it)
                }
            }
        }
    }

    /**
     * Searches only the visible rows for the mentor whose uid equals the event's extraData, and
     * posts the ignore for the first match; a mentor scrolled off-screen is not handled.
     */
    private fun handleMentorIgnore(it: ListPopupOptionChoseEvent) {
        val linearLayoutManager =
                recyclerView?.layoutManager as? LinearLayoutManager
        if (linearLayoutManager != null) {
            val firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition()
            val lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition()
            for (i in firstVisibleItemPosition..lastVisibleItemPosition) {
                val mentorLite = recyclerAdapter?.getMentorLite(i)
                if (mentorLite?.uid != null && mentorLite.uid == it.extraData) {
                    postMentorIgnore(mentorLite, i)
                    return
                }
            }
        }
    }

    /**
     * position is the adapter position found before the request is sent and is reused when
     * notifying the removal.
     */
    private fun postMentorIgnore(mentorLite: MentorLite, position: Int) {
        val mentorIgnoreObservable = MentorApiUtils.getMentorIgnoreObservable(mentorLite.uid)
        addSubscription(bindFragment(mentorIgnoreObservable)
                .subscribe({
                    if (it?.ok == true) {
                        val dataList = dataHelper?.dataList
                        // Removal happens only after the server answers ok; if the list becomes
                        // empty the whole feed is refreshed instead of animating a single removal.
                        if (dataList != null && dataList.remove(mentorLite)) {
                            val dataHelper = dataHelper
                            val size = dataHelper?.dataList?.size ?: 0
                            if (size > 0) {
                                recyclerAdapter?.notifyItemRemovedManual(position)
                            } else {
                                refresh()
                            }
                        }
                    }
                }, SimpleGKErrorHandler(this)))
    }

    /**
     * Pushes the current filter name into the visible banner-mentor header; if that header is
     * off-screen nothing is updated here.
     */
    private fun updateMentorHeadView() {
        val recyclerView = recyclerView
        if (recyclerView != null) {
            val linearLayoutManager =
                    recyclerView.layoutManager as? LinearLayoutManager
            if (linearLayoutManager != null) {
                val firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition()
                val lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition()
                for (i in firstVisibleItemPosition..lastVisibleItemPosition) {
                    val findViewHolderForAdapterPosition = recyclerView.findViewHolderForAdapterPosition(i)
                    if (findViewHolderForAdapterPosition is BannerMentorHeadViewHolder) {
                        findViewHolderForAdapterPosition.updateView(dataHelper?.filterName)
                        return
                    }
                }
            }
        }
    }

    /**
     * Same visible-row search as updateMentorHeadView, for the customer-service row.
     */
    private fun updateAppCustomerServiceViewHolder(appCustomerService: AppCustomerService?, chatUnreadMessagesCount: Int?) {
        val recyclerView = recyclerView
        if (recyclerView != null) {
            val linearLayoutManager =
                    recyclerView.layoutManager as? LinearLayoutManager
            if (linearLayoutManager != null) {
                val firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition()
                val lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition()
                for (i in firstVisibleItemPosition..lastVisibleItemPosition) {
                    val findViewHolderForAdapterPosition = recyclerView.findViewHolderForAdapterPosition(i)
                    if (findViewHolderForAdapterPosition is AppCustomerServiceViewHolder) {
                        findViewHolderForAdapterPosition.updateView(appCustomerService, chatUnreadMessagesCount)
                        return
                    }
                }
            }
        }
    }

    /**
     * The adapter shares the same dataHelper instance, so updateRecyclerView only needs to notify
     * it after the helper changes.
     */
    override fun createRecyclerAdapter(): HomePageAdapter {
        return HomePageAdapter(dataHelper, SA_APP_VIEW_SCREEN_HELPER, pageId)
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        findViewById<TextView>(R.id.text_view_search_key_word)?.setOnClickListener(object : GKOnClickListener() {
            override fun onClick(viewId: Int, view: View?) {
                SearchFragment.newInstance(null).show()
            }
        })
        textViewLocation = findViewById<TextView>(R.id.text_view_location)?.also { textView ->
            textView.setOnClickListener(object : GKOnClickListener() {
                override fun onClick(viewId: Int, view: View?) {
                    LocationHelper.init(activity)
                    LocationHelper.pickCity()
                }
            })
        }
        updateLocation()
        val constraintLayoutNotices = findViewById<View>(R.id.constraint_layout_notices)
        imageViewNoticesRedDot = findViewById(R.id.image_view_notices_red_dot)
        constraintLayoutNotices?.setOnClickListener(object : GKOnClickListener() {
            override fun onClick(viewId: Int, view: View?) {
                if (AccountHelper.getInstance().isAccountValidAuto("TODO")) {
                    NoticeSummaryListFragment.newInstance().show()
                }
            }
        })
        updateNoticesRedDot()
        setRecyclerViewBackgroundResource(R.color.color_white)

        // Receives dataHelper as it stands at this point and the fragment's root view.
        customerServiceHelper = CustomerServiceHelper(dataHelper, view,
                SA_APP_VIEW_SCREEN_HELPER)
        imageViewCustomerServiceNotification = findViewById(
                R.id.image_view_customer_service_notification)

        updateCustomerServiceNotificationImageView()
        // The interest tags' answer (GuideTagFragmentRemoveEvent), handed by MainActivity to the
        // main pager it creates for it: read once.
        parentFragment?.arguments?.takeIf { it.containsKey(ARG_GUIDE_TAG_FROM_COMMIT) }?.let {
            if (it.getBoolean(ARG_GUIDE_TAG_FROM_COMMIT)) {
                this.isFirstLogin = true
            } else {
                this.isFirstLogin = false
                updateCustomerServiceViewAfterGuideFragment()
                LocationHelper.init(activity)
                LocationHelper.locateAutomatically()
            }
            // Removing the key makes the guide answer apply to only one initView, even if the view
            // is recreated.
            it.remove(ARG_GUIDE_TAG_FROM_COMMIT)
        }
    }

    private fun updateCustomerServiceNotificationImageView() {
        imageViewCustomerServiceNotification?.let {
            // A null count counts as zero, so the badge is hidden until a positive count is known.
            it.visibility = if ((dataHelper?.chatUnreadMessagesCount ?: 0) > 0) View.VISIBLE else View.GONE
        }
    }

    private fun updateLocation() {
        val currentCity = SharedPreferencesHelper.getString("current_city")
        // Empty or missing city shows the pick-city prompt.
        if (currentCity.isNullOrEmpty()) {
            textViewLocation?.text = "选择城市"
        } else {
            // A name longer than 4 characters shows its first 3 followed by "..."; for example a
            // 6-character name shows 3 characters plus "...", a 4-character one is shown whole.
            val substring = if (currentCity.length > 4) currentCity.substring(0, 3) + "..." else currentCity

            textViewLocation?.text = substring
        }
    }

    private fun updateNoticesRedDot() {
        imageViewNoticesRedDot?.let {
            it.visibility = if ((dataHelper?.noticeUnreadCount ?: 0) > 0) View.VISIBLE else View.GONE
        }
    }

    private fun updateRecyclerView() {
        // Skipped when the view is gone, since there is nothing to redraw.
        if (recyclerView != null) {
            recyclerAdapter?.notifyDataSetChangedManual()
        }
    }

    /**
     * Drops view references and the helper bound to the old view so a recreated view starts fresh.
     */
    override fun clearView() {
        super.clearView()
        textViewLocation = null
        imageViewCustomerServiceNotification = null
        imageViewNoticesRedDot = null
        customerServiceHelper?.run {
            clearView()
        }
        customerServiceHelper = null
    }

    override fun onResume() {
        super.onResume()
        // Only a visible fragment refreshes on resume; a hidden tab refreshes later through
        // onShow.
        if (isVisible) {
            refreshAutomatically()
        }
    }

    private fun refreshAutomatically() {
        // Timer of 0 ms defers the refresh to a later callback instead of running inside onResume
        // or onShow; bindFragment drops it if the fragment goes away first. When the last refresh
        // fully succeeded, only the notice count is updated.
        if (!refreshDataSuccessfullyForLastTime) {
            addSubscription(bindFragment(Observable.timer(0, TimeUnit.MILLISECONDS))
                    .subscribe({
                        refresh()
                    }, IgnoreThrowableAction1()))
        } else {
            with(AccountHelper.getInstance()) {
                if (isAccountValid) {
                    retrieveUnReadNoticeCount()
                }
            }
        }
    }

    override fun onShow() {
        super.onShow()
        refreshAutomatically()
    }

    /**
     * Called for a pull-to-refresh or refresh(); the notice count is fetched separately from the
     * zipped feed sources.
     */
    override fun refreshData() {
        with(AccountHelper.getInstance()) {
            if (isAccountValid) {
                retrieveUnReadNoticeCount()
            }
        }
        retrieveAllData()
    }

    private fun retrieveUnReadNoticeCount() {
        addSubscription(bindFragment(Mentorhornv1NetManager.getInstance().create(NOTICEApi::class.java)
                .getNoticesUnreadCount(null)
                .subscribeOn(Schedulers.io()))
                .subscribe({ count ->
                    dataHelper?.let {
                        // A null response body or missing unreadCount leaves the count null, which
                        // hides the red dot.
                        it.noticeUnreadCount = count?.unreadCount
                        updateNoticesRedDot()
                    }
                }, SimpleGKErrorHandler(this)))
    }

    /**
     * Logged-in users with no saved commission-policy user fetch the account first: mentors get
     * the commission-policy flow, everyone else an ad. Any fetch error shows an ad via doOnError
     * and is then swallowed. All other paths go straight to getShowAd.
     */
    private fun showAdOrCommissionPolicyDialog() {
        if (AccountHelper.getInstance().isAccountValid) {
            if (!CommissionPolicyHelper.hasSavedUser()) {
                addSubscription(bindFragment(CommissionPolicyService.getAccountObservable()
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnError {
                            getShowAd()
                        })
                        .subscribe({
                            AccountHelper.getInstance().writeAccountDetail(it)
                            if (AccountHelper.getInstance().isMentor()) {
                                CommissionPolicyHelper.getCommissionPolicy(this)
                            } else {
                                getShowAd()
                            }
                        }, IgnoreThrowableAction1()))
            } else {
                getShowAd()
            }
        } else {
            getShowAd()
        }
    }

    private fun getShowAd() {
        // Nothing is shown unless the parent pager currently has the home tab selected.
        val mainPagerFragment = parentFragment as? MainPagerFragment
        if (mainPagerFragment?.isTabHomePageSelected() == true) {
            // On a first login the guide ad waits until automatic location has completed and a
            // stored guidance ad exists; isFirstLogin is cleared only when that ad is shown, so
            // later calls keep trying until then.
            if (isFirstLogin) {
                if (SharedPreferencesHelper.getBoolean("is_automatically_locate_complete", false)) {
                    GuideAdHelper.readGuidanceAd()?.let {
                        isFirstLogin = false
                        GuideAdHelper.getGuideAd(this, it)
                    }
                }
            } else {
                getOpenAd()
            }
        }
    }

    /**
     * Shows the open ad only after automatic location has completed on this device.
     */
    private fun getOpenAd() {
        val isAutomaticallyLocateComplete = SharedPreferencesHelper.getBoolean("is_automatically_locate_complete", false)
        val mainPagerFragment = parentFragment as? MainPagerFragment
        if (mainPagerFragment?.isTabHomePageSelected() == true) {
            if (isAutomaticallyLocateComplete) {
                OpenAdHelper.getOpenAd(this)
            }
        }
    }

    private fun retrieveAllData() {
        // Errors from the previous refresh are discarded before the new one starts.
        this.throwableList.clear()
        showAdOrCommissionPolicyDialog()
        // Each source switches to the main thread, records success in doOnNext or failure plus its
        // throwable in doOnError, and turns errors into null items, so one failing source does not
        // cancel the others and the zip still emits its six values once every source has produced
        // one. updateDataHelper then reads the flags to decide what to keep.
        addSubscription(bindFragment(Observable.zip(
                retrieveHomePageBannerList()
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext { retrieveHomePageBannerListSuccessfullyForLastTime = true }
                        .doOnError {
                            retrieveHomePageBannerListSuccessfullyForLastTime = false
                            throwableList.add(it)
                        }
                        .onErrorReturn { null },
                retrieveHomepageTagList()
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext { retrieveHomepageTagListSuccessfullyForLastTime = true }
                        .doOnError {
                            retrieveHomepageTagListSuccessfullyForLastTime = false
                            throwableList.add(it)
                        }
                        .onErrorReturn { null },
                retrieveAppCustomerService()
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext { retrieveAppCustomerServiceSuccessfullyForLastTime = true }
                        .doOnError {
                            retrieveAppCustomerServiceSuccessfullyForLastTime = false
                            throwableList.add(it)
                        }
                        .onErrorReturn { null },
                retrieveAppOnlineConfig()
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext { retrieveAppOnlineConfigSuccessfullyForLastTime = true }
                        .doOnError {
                            retrieveAppOnlineConfigSuccessfullyForLastTime = false
                            throwableList.add(it)
                        }
                        .onErrorReturn { null },
                retrieveAlbumBannerList()
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext { retrieveAlbumBannerListSuccessfullyForLastTime = true }
                        .doOnError {
                            retrieveAlbumBannerListSuccessfullyForLastTime = false
                            throwableList.add(it)
                        }
                        .onErrorReturn { null },
                retrieveBannerMentorList(true)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext { retrieveBannerMentorListSuccessfullyForLastTime = true }
                        .doOnError {
                            retrieveBannerMentorListSuccessfullyForLastTime = false
                            throwableList.add(it)
                        }
                        .onErrorReturn { null },
                { data1: List<Banner>?,
                  data2: HomepageTagBoard?,
                  data3: AppCustomerService?,
                  data4: BoardData<AppOnlineConfig>?,
                  data5: BoardData<AppHomeFeatured>?,
                  data6: List<MentorLite>? ->
                    ZipData6<List<Banner>?, HomepageTagBoard?, AppCustomerService?, BoardData<AppOnlineConfig>?, BoardData<AppHomeFeatured>?, List<MentorLite>?>(
                            data1,
                            data2,
                            data3,
                            data4,
                            data5,
                            data6)
                }))
                .doAfterTerminate {
                    // Runs on completion and error alike, so the refresh spinner always stops.
                    stopRefreshingAndLoadingMore()
                }
                .subscribe({
                    updateDataHelper(it)
                }, IgnoreThrowableAction1()))
    }

    private fun retrieveHomePageBannerList(): Observable<List<Banner>?> {
        // Emits a single null item, so this source always counts as successful and its list stays
        // null.
        return Observable.just(null)
    }

    private fun retrieveHomepageTagList(): Observable<HomepageTagBoard?> {
        // "app_homepage_category" selects the board that fills homepageTagList.
        return Mentorboardv1NetManager.getInstance().create(OPENBOARDApi::class.java)
                .getHomepageTagList("app_homepage_category")
                .subscribeOn(Schedulers.io())
    }

    private fun retrieveAppCustomerService(): Observable<AppCustomerService?> {
        // map only widens the element type to nullable so it fits the zip signature.
        return HXAccountHelper.retrieveAppCustomerService().map<AppCustomerService?> { it }
    }

    private fun retrieveAlbumBannerList(): Observable<BoardData<AppHomeFeatured>?> {
        return Mentorboardv1NetManager.getInstance().create(OPENBOARDApi::class.java)
                .appHomeFeatured
                .subscribeOn(Schedulers.io())
    }

    private fun retrieveAppOnlineConfig(): Observable<BoardData<AppOnlineConfig>?> {
        return Mentorboardv1NetManager.getInstance().create(OPENBOARDApi::class.java)
                .appOnlineConfig
                .subscribeOn(Schedulers.io())
    }

    private fun retrieveBannerMentorList(isRefreshing: Boolean): Observable<List<MentorLite>?> {
        // Read when the observable is built, as are the page number, sort and cold-boot choice
        // below, not when it is subscribed.
        val currentGeo = SharedPreferencesHelper.getString("current_geo", null)
        val isColdBoot = judgeColdBoot()
        return Mentorv1NetManager.getInstance().create(MENTORApi::class.java)
                .getMentorsBannerWithResponse(null,
                        null,
                        null,
                        pagerHelper?.getPage(isRefreshing),
                        pagerHelper?.perPage,
                        null,
                        MentorFilterListPopupWindow.getSort(dataHelper?.filterName),
                        valueClickFeed,
                        currentGeo,
                        isColdBoot,
                        null)
                .subscribeOn(Schedulers.io())
                .flatMap { response ->
                    if (response.isSuccessful) {
                        // On success the body is paired with the X-RM header; a non-2xx response
                        // is turned into HttpException so the zip's error handling records it.
                        val rm = response.headers().get("X-RM")
                        Observable.just(ZipData2<List<MentorLite>, String?>(response.body(), rm))
                    } else {
                        Observable.error<ZipData2<List<MentorLite>, String?>>(HttpException(response))
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { data ->
                    if (isRefreshing) {
                        dataHelper?.let {
                            // Feed-click tracking is enabled only when the server echoes the same
                            // value that was sent in valueClickFeed.
                            it.isTrackClickFeedEvent = valueClickFeed != null && valueClickFeed == data.data2
                        }
                        trackEventClickFeedAll()
                    }
                    if (isColdBoot) {
                        // A successful cold-boot request stops further cold-boot requests from
                        // this instance.
                        retrieveColdBootDataSuccessfullyForLastTime = true
                    }
                }
                .map {
                    it.data1
                }
                .doOnNext {
                    // Pager state advances only after a successful response. After a refresh the
                    // mode becomes "both" when the first page has mentors and "refresh" when it is
                    // empty or null.
                    pagerHelper?.updatePage(isRefreshing, it)
                    if (isRefreshing) {
                        mode = if (it.isNullOrEmpty()) "refresh" else "both"
                    }
                }
    }

    /*
     * A cold boot is requested until cold-boot data has been retrieved once,
     * and only when tags were selected in the guide.
     */
    private fun judgeColdBoot(): Boolean {
        // The stored tag list is JSON written elsewhere; a missing string or malformed JSON leaves
        // it null and gives false.
        if (!retrieveColdBootDataSuccessfullyForLastTime) {
            val gson = Gson()
            var selectedTagNameList: ArrayList<String>? = null
            try {
                selectedTagNameList = gson.fromJson(
                        SharedPreferencesHelper.getString("guide_selected_tag_name_list"),
                        object : TypeToken<ArrayList<String>>() {}.type) as ArrayList<String>?
            } catch (ignore: JsonSyntaxException) {
            }

            if (selectedTagNameList != null && selectedTagNameList.isNotEmpty()) {
                return true
            }
        }
        return false
    }


    private fun updateDataHelper(it: ZipData6<List<Banner>?, HomepageTagBoard?, AppCustomerService?, BoardData<AppOnlineConfig>?, BoardData<AppHomeFeatured>?, List<MentorLite>?>) {
        // Overall success requires the banner, tag, online-config, album and mentor sources;
        // customer service is left out. For example a failed customer-service call alone still
        // counts as success and stops automatic re-refresh.
        refreshDataSuccessfullyForLastTime = retrieveHomePageBannerListSuccessfullyForLastTime && retrieveHomepageTagListSuccessfullyForLastTime && retrieveAppOnlineConfigSuccessfullyForLastTime && retrieveAlbumBannerListSuccessfullyForLastTime && retrieveBannerMentorListSuccessfullyForLastTime
        setRefreshDataSuccessfully(refreshDataSuccessfullyForLastTime)
        // Each field is replaced only when its source succeeded, so a failed tag or mentor call
        // keeps the previous content. The featured title and album list instead become null on
        // failure through the helpers below.
        dataHelper?.let { helper ->
            if (retrieveHomePageBannerListSuccessfullyForLastTime) {
                helper.homePageBannerList = it.data1?.toMutableList()
            }
            if (retrieveHomepageTagListSuccessfullyForLastTime) {
                helper.homepageTagList = it.data2?.values?.toMutableList()
            }
            if (retrieveAppCustomerServiceSuccessfullyForLastTime) {
                helper.appCustomerService = it.data3
            }
            helper.appHomeFeaturedTitle = updateAppHomeFeaturedTitle(it.data4?.values?.firstOrNull())
            helper.albumBannerList = updateAppHomeFeaturedList(it.data5?.values)
            if (retrieveBannerMentorListSuccessfullyForLastTime) {
                helper.dataList = it.data6?.toMutableList()
            }
        }
        // Redraws when any source other than online config succeeded; if all failed the old list
        // stays on screen untouched.
        if (retrieveDataSuccessfullyForLastTime()) {
            updateRecyclerView()
        }
        // Chat count and customer-service view are updated on every zip result, regardless of
        // which sources failed.
        updateChatUnreadMessagesCount()
        updateCustomerServiceView()


        // Errors are reported one at a time, after the data and views are updated, in the order
        // the sources failed.
        if (throwableList.isNotEmpty()) {
            val errorHandler = SimpleGKErrorHandler(this)
            do {
                errorHandler.call(throwableList.removeAt(0))
            } while (throwableList.isNotEmpty())
        }
    }

    private fun updateAppHomeFeaturedTitle(appOnlineConfig: AppOnlineConfig?): String? {
        // Null when the config call failed or returned no first value.
        return if (retrieveAppOnlineConfigSuccessfullyForLastTime && appOnlineConfig != null) appOnlineConfig?.featuredTitle else null
    }

    private fun updateAppHomeFeaturedList(appHomeFeaturedList: List<AppHomeFeatured>?): List<AppHomeFeatured>? {
        // Null when the album call failed, clearing any previous album list.
        return if (retrieveAlbumBannerListSuccessfullyForLastTime) appHomeFeaturedList else null
    }

    /**
     * The badge is always updated. The animation logic runs only while visible, when the
     * "isfirststart" preference is true and it has not run before: with unread messages the second
     * view is shown directly, otherwise the animation starts and the flag is set.
     */
    private fun updateCustomerServiceView() {
        updateCustomerServiceNotificationImageView()
        if (userVisibleHint) {
            if (SharedPreferencesHelper.getBoolean("isfirststart")) {
                if (!hasUpdateCustomerServiceView) {
                    if ((dataHelper?.chatUnreadMessagesCount ?: 0) > 0) {
                        customerServiceHelper?.hasShownCustomerServiceAnimation = true
                        customerServiceHelper?.showSecondView()
                    } else {
                        hasUpdateCustomerServiceView = true
                        customerServiceHelper?.startAnimation()
                    }
                }
            }
        }
    }

    private fun updateChatUnreadMessagesCount() {
        // Null when the chat client has never logged in or the conversation does not exist; both
        // hide the notification badge.
        dataHelper?.chatUnreadMessagesCount = if (ChatClient.getInstance().isLoggedInBefore) {
            val conversation = ChatClient.getInstance().chatManager()?.getConversation("YOUR_KEFU_CHANNEL_IM_ID")
            conversation?.unreadMessagesCount()
        } else {
            null
        }
    }

    /**
     * True when any one of these five flags is set; online config is not part of it.
     */
    private fun retrieveDataSuccessfullyForLastTime(): Boolean {
        return retrieveHomePageBannerListSuccessfullyForLastTime || retrieveHomepageTagListSuccessfullyForLastTime || retrieveAppCustomerServiceSuccessfullyForLastTime || retrieveAlbumBannerListSuccessfullyForLastTime || retrieveBannerMentorListSuccessfullyForLastTime
    }

    override fun loadMoreData() {
        retrieveMoreBannerMentorList()
    }

    private fun retrieveMoreBannerMentorList() {
        // Loads the next page; the pager advances only on success, and
        // stopRefreshingAndLoadingMore runs on completion and error alike.
        addSubscription(bindFragment(retrieveBannerMentorList(false))
                .doAfterTerminate {
                    stopRefreshingAndLoadingMore()
                }
                .subscribe({ list ->
                    dataHelper?.let {
                        // An empty or null page shows a no-more toast and leaves the list as is;
                        // otherwise the list is redrawn only when addDataList reports a change.
                        if (list.isNullOrEmpty()) {
                            showShortToast("没有更多了")
                        } else if (it.addDataList(list)) {
                            updateRecyclerView()
                        }
                    }
                }, SimpleGKErrorHandler(this)))
    }

    /**
     * Stores what initData reads back when savedInstanceState is present; the key strings must
     * match on both sides.
     */
    override fun saveInstanceState(outState: Bundle) {
        super.saveInstanceState(outState)
        val mGson = Gson()
        outState.putString("mode", mode)
        outState.putBoolean("refresh-data-successfully-for-last-time",
                refreshDataSuccessfullyForLastTime)
        outState.putString("data-helper", mGson.toJson(dataHelper))
        outState.putString("pager-helper", mGson.toJson(pagerHelper))
    }

    override fun clearData() {
        super.clearData()
        // Clears the helper's contents before dropping it; afterwards every dataHelper?. block in
        // this class, including late network callbacks, does nothing.
        dataHelper?.clearData()
        dataHelper = null
        pagerHelper = null
    }

    private fun trackEventClickFeedAll() {
    }

    companion object {

        private const val TAG = "HomePageFragment"

        private const val ARG_TAB_ID = "tab-id"

        const val ARG_GUIDE_TAG_FROM_COMMIT = "guide-tag-from-commit"

        private const val FEATURE_HOMEPAGE_BANNER_ENABLED = false

        /**
         * The tab id is added to the common arguments built from saFrom and is read back in
         * initData.
         */
        fun newInstance(tabId: Int, saFrom: String? = null): HomePageFragment {
            val args = ArgumentsUtils.newArguments(saFrom, null, null, null, null, null)
            args.putInt(ARG_TAB_ID, tabId)
            return HomePageFragment().apply {
                arguments = args
            }
        }
    }

    override fun isAnimateManually(): Boolean {
        return true
    }

}
