/*
 * Shows mentor search results for one keyword as a paged, swipe-to-refresh list, with the sort and
 * filter choices kept in a MentorSearchDataListHelper. initData reads the arguments and may
 * restore both helpers from JSON in the saved bundle; initView then wires the sort and filter bar
 * to that same helper. Event bus subscriptions change sort, filter or correction values and call
 * refresh. refreshData and loadMoreData both go through retrieveDataList, which takes its page
 * from PagerHelper, updates paging from each response and merges the results into the helper
 * before the adapter is notified.
 */
package com.veltadex.mentor.feature.search.view.fragment

import android.os.Bundle
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.veltadex.mentor.R
import com.veltadex.mentor.common.model.action.IgnoreThrowableAction1
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.common.view.fragment.FDSwipeRefreshListFragment
import com.veltadex.mentor.common.view.fragment.GKFragment
import com.veltadex.mentor.common.view.helper.PagerHelper
import com.veltadex.mentor.feature.common.model.SimpleGKErrorHandler
import com.veltadex.mentor.feature.common.model.event.LoginSuccessfullyEvent
import com.veltadex.mentor.feature.common.model.event.LogoutSuccessfullyEvent
import com.veltadex.mentor.feature.mentor.view.event.MentorStarStatusChangedEvent
import com.veltadex.mentor.feature.search.model.event.CorrectKeyWordEvent
import com.veltadex.mentor.feature.search.model.event.SearchTypeTabSelectedEvent
import com.veltadex.mentor.feature.search.model.event.SortChangedEvent
import com.veltadex.mentor.feature.search.model.event.SortFilterResultEvent
import com.veltadex.mentor.feature.search.model.helper.AllSearchResultsDataHelper
import com.veltadex.mentor.feature.search.model.helper.MentorSearchDataListHelper
import com.veltadex.mentor.feature.search.view.adapter.MentorSearchResultListAdapter
import com.veltadex.mentor.feature.search.view.helper.SortAndFilterViewHelper
import com.veltadex.mentor.feature.search.view.popwindow.PopupWindowHelper
import com.veltadex.mentor.mentorv1.Mentorv1NetManager
import com.veltadex.mentor.mentorv1.api.SEARCHApi
import com.veltadex.mentor.mentorv1.model.MentorLite
import com.veltadex.mentor.mentorv1.model.SearchMentor
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.schedulers.Schedulers

class MentorSearchResultListFragment : FDSwipeRefreshListFragment<MentorSearchResultListAdapter>() {

    companion object {

        private const val ARG_KEY_WORD = "key-word"
        private const val ARG_SEARCH_WAY = "search-way"
        private const val ARG_CURRENT_GEO = "current-geo"

        /**
         * Each value goes into the arguments bundle, nulls included, so initData reads it back
         * after the fragment is recreated.
         */
        fun newInstance(keyWord: String?, searchWay: String? = "input", currentGeo: String? = null): MentorSearchResultListFragment {
            val args = Bundle().apply {
                putString(ARG_KEY_WORD, keyWord)
                putString(ARG_SEARCH_WAY, searchWay)
                putString(ARG_CURRENT_GEO, currentGeo)
            }
            return MentorSearchResultListFragment().apply {
                arguments = args
            }
        }
    }

    private var keyWord: String? = null
    private var searchWay: String? = null
    private var currentGeo: String? = null

    /**
     * Set true only when a refresh completes and false when one fails; refreshAutomatically
     * refetches only while it is false, so returning to the screen after a good load does not
     * query again.
     */
    private var refreshDataSuccessfullyForLastTime = false

    private var dataHelper: MentorSearchDataListHelper? = null
    private var pagerHelper: PagerHelper<MentorLite>? = null
    private var sortAndFilterViewHelper: SortAndFilterViewHelper? = null

    override fun getViewLayoutId(): Int {
        return R.layout.fragment_search_result_list_mentor_or_topic
    }

    override fun getNoDataHintTextViewId(): Int {
        return R.id.text_view_no_search_result_hint
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        arguments?.run {
            keyWord = getString(ARG_KEY_WORD)
            searchWay = getString(ARG_SEARCH_WAY)
            currentGeo = getString(ARG_CURRENT_GEO)
        }
        // A fresh start always refreshes first; a restored one reuses the saved mode, flag and
        // helpers.
        if (savedInstanceState == null) {
            mode = "refresh"
            refreshDataSuccessfullyForLastTime = false
        } else {
            val gson = Gson()
            mode = savedInstanceState.getString("mode", "refresh")
            refreshDataSuccessfullyForLastTime = savedInstanceState.getBoolean("refresh-data-successfully-for-last-time", false)
            // Malformed JSON is caught and yields null; a missing key passes null to Gson, which
            // also returns null, so the defaults below cover both cases.
            dataHelper = try {
                gson.fromJson<MentorSearchDataListHelper>(savedInstanceState.getString("data-helper"), object : TypeToken<MentorSearchDataListHelper>() {}.type)
            } catch (e: JsonSyntaxException) {
                null
            }
            pagerHelper = try {
                gson.fromJson<PagerHelper<MentorLite>>(savedInstanceState.getString("pager-helper"), object : TypeToken<PagerHelper<MentorLite>>() {}.type)
            } catch (e: JsonSyntaxException) {
                null
            }
        }
        // Both helpers are non-null from here on, which the sort bar and adapter constructors rely
        // on.
        if (dataHelper == null) {
            dataHelper = MentorSearchDataListHelper()
        }
        if (pagerHelper == null) {
            pagerHelper = PagerHelper()
        }
        // The view helper shares this dataHelper instance, so filter values written by the event
        // handlers are what updateFilterView shows.
        sortAndFilterViewHelper = SortAndFilterViewHelper(pageId, dataHelper, SA_APP_VIEW_SCREEN_HELPER)

        SA_APP_VIEW_SCREEN_HELPER.run {
            viewScene = "搜索结果页"
            contentName = keyWord
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // Runs after initData, so sortAndFilterViewHelper already exists here.
        sortAndFilterViewHelper?.initView(findViewById(R.id.constrain_layout_search_sort_and_filter))
        setRecyclerViewBackgroundResource(R.color.color_f6f6f6)
    }

    override fun createRecyclerAdapter(): MentorSearchResultListAdapter {
        // The adapter holds the same dataHelper, so replacing its lists and then notifying is
        // enough to redraw.
        return MentorSearchResultListAdapter(dataHelper, pageId, SA_APP_VIEW_SCREEN_HELPER, keyWord, "search_result_list")
    }

    override fun getNoDataHint() : String {
        // An empty list under active filters asks the user to change filters rather than saying
        // nothing was found.
        return if (dataHelper?.isFiltered == true) {
            "暂无筛选结果，建议更改筛选项"
        } else {
            "暂无搜索结果，行家还在路上"
        }
    }

    /**
     * Each subscription is bound to the fragment's lifecycle, and any error is ignored so the
     * stream stays alive.
     */
    override fun initSubscription() {
        super.initSubscription()
        addSubscription(bindFragment(GKEventBus.createObservable(LoginSuccessfullyEvent::class.java))
                .subscribe({
                    refresh()
                }, IgnoreThrowableAction1()))
        addSubscription(bindFragment(GKEventBus.createObservable(LogoutSuccessfullyEvent::class.java))
                .subscribe({
                    refresh()
                }, IgnoreThrowableAction1()))
        addSubscription(bindFragment(GKEventBus.createObservable(MentorStarStatusChangedEvent::class.java))
                .subscribe({
                    // Star status is patched in both the result list and the recommended list; the
                    // list is redrawn only when the call reports a change.
                    if (AllSearchResultsDataHelper.updateMultiMentorListStarStatus(dataHelper?.dataList, dataHelper?.recommendMentorList, it)) {
                        updateRecyclerView()
                    }
                }, IgnoreThrowableAction1()))
        addSubscription(bindFragment(GKEventBus.createObservable(SearchTypeTabSelectedEvent::class.java))
                .filter{ event ->
                    val fragment = parentFragment as? GKFragment
                    // Matches on the parent fragment's pageId, not this one, and only for the
                    // "mentor" tab; with no GKFragment parent the event is dropped.
                    return@filter fragment != null && (fragment.pageId == event.targetPageId) && event.searchType == "mentor"
                }
                .subscribe({
                    PopupWindowHelper.updatePopupWindowView(recyclerView)
                }, IgnoreThrowableAction1()))
        // Sort changes are matched on this fragment's own pageId.
        addSubscription(bindFragment(GKEventBus.createObservable(SortChangedEvent::class.java))
                .filter { (pageId == it.sourcePageId) }
                .subscribe({
                    // The whole block, refresh included, is skipped when dataHelper is null.
                    dataHelper?.run {
                        sort = it.sort
                        refresh()
                    }
                }, IgnoreThrowableAction1()))
        addSubscription(bindFragment(GKEventBus.createObservable(SortFilterResultEvent::class.java))
                .filter{
                    return@filter (pageId == it.pageId)
                }
                .subscribe({
                    dataHelper?.run {
                        minPrice = it.minPrice
                        maxPrice = it.maxPrice
                        meetType = it.appointment
                        city = it.city
                        // The filter bar is updated before refresh so it shows the new values
                        // while the request is in flight.
                        sortAndFilterViewHelper?.updateFilterView()
                        refresh()
                    }
                }, IgnoreThrowableAction1()))
        addSubscription(bindFragment(GKEventBus.createObservable(CorrectKeyWordEvent::class.java))
                .filter {
                    (it.pageId == (parentFragment as? GKFragment)?.pageId)
                }
                .subscribe({
                    dataHelper?.run {
                        // Unlike the sort and filter handlers, refresh below still runs when
                        // dataHelper is null.
                        isCorrect = it.isCorrect
                    }
                    refresh()
                }, IgnoreThrowableAction1()))
    }

    protected fun updateRecyclerView() {
        // Notifying is skipped when the list view is gone.
        if (null != recyclerView) {
            recyclerAdapter?.notifyDataSetChangedManual()
        }
    }

    override fun onResume() {
        super.onResume()
        // Only a visible fragment refreshes on resume; onShow covers it becoming visible later.
        if (isVisible) {
            refreshAutomatically()
        }
    }

    override fun onShow() {
        super.onShow()
        refreshAutomatically()
    }

    private fun refreshAutomatically() {
        if (!refreshDataSuccessfullyForLastTime) {
            // A zero-delay timer makes refresh run after the current callback returns instead of
            // inside it, and binding cancels it if the fragment goes away first.
            addSubscription(bindFragment(Observable.timer(0L, TimeUnit.MILLISECONDS))
                    .subscribe({
                        refresh()
                    }, IgnoreThrowableAction1()))
        }
    }

    override fun refreshData() {
        retrieveDataList(true)
    }

    override fun loadMoreData() {
        retrieveDataList(false)
    }

    private fun retrieveDataList(isRefreshing: Boolean) {
        // PagerHelper picks the page from isRefreshing, for example the first page on refresh and
        // the next page on load more.
        addSubscription(bindFragment(createRetrieveDataListObservable(pagerHelper?.getPage(isRefreshing), pagerHelper?.perPage))
                .doOnNext {
                    // Runs before the subscriber, so paging is already advanced when
                    // updateDataHelper merges the items.
                    pagerHelper?.updatePage(isRefreshing, it?.mentor)
                    if (isRefreshing) {
                        // An empty first page leaves mode at "refresh"; any mentors switch it to
                        // "both", and the value is saved with the state.
                        mode = if (it?.mentor.isNullOrEmpty()) "refresh" else "both"
                    }
                }
                .doOnCompleted {
                    // Only refreshes change the success flag; a failed load more leaves it as it
                    // was.
                    if (isRefreshing) {
                        refreshDataSuccessfullyForLastTime = true
                        setRefreshDataSuccessfully(true)
                    }
                }
                .doOnError {
                    if (isRefreshing) {
                        refreshDataSuccessfullyForLastTime = false
                        setRefreshDataSuccessfully(false)
                    }
                }
                .doAfterTerminate { stopRefreshingAndLoadingMore() }
                .subscribe({
                    updateDataHelper(it, isRefreshing)
                }, SimpleGKErrorHandler(this)))
    }

    private fun createRetrieveDataListObservable(page: Int?, perPage: Int?): Observable<SearchMentor> {
        // The query uses the keyword, the fixed "mentor" type and the current correction, geo,
        // city, sort, meeting type and price range; the three nulls fill unused parameters.
        return Mentorv1NetManager.getInstance().create(SEARCHApi::class.java)
                .getSearch(keyWord, "mentor", dataHelper?.isCorrect, currentGeo, dataHelper?.city, dataHelper?.sort, dataHelper?.meetType, dataHelper?.minPrice, dataHelper?.maxPrice, null, null, null, page, perPage)
                .subscribeOn(Schedulers.io())
    }

    private fun updateDataHelper(searchMentor: SearchMentor?, isRefreshing: Boolean) {
        dataHelper?.run {
            if (isRefreshing) {
                // A refresh replaces both lists, even with null, and always redraws.
                dataList = searchMentor?.mentor
                recommendMentorList = searchMentor?.recommend
                updateRecyclerView()
            } else {
                // A null or empty page shows a "no more" toast; otherwise items are appended and
                // the list is redrawn only when addDataList reports a change.
                searchMentor?.mentor.run {
                    if (this.isNullOrEmpty()) {
                        showShortToast("没有更多了")
                    } else {
                        if (addDataList(this)) {
                            updateRecyclerView()
                        }
                    }
                }
            }
        }
    }

    override fun saveInstanceState(outState: Bundle) {
        super.saveInstanceState(outState)
        val gson = Gson()
        outState.apply {
            putString("mode", mode)
            putBoolean("refresh-data-successfully-for-last-time", refreshDataSuccessfullyForLastTime)
            // The keys must match the ones initData reads; both helpers are stored as JSON
            // strings.
            putString("data-helper", gson.toJson(dataHelper))
            putString("pager-helper", gson.toJson(pagerHelper))
        }
    }

    override fun clearData() {
        super.clearData()
        if (null != dataHelper) {
            dataHelper?.clearData()
            // After this every dataHelper?. call is skipped, and a request built now would send
            // null filter values.
            dataHelper = null
        }
    }
}
