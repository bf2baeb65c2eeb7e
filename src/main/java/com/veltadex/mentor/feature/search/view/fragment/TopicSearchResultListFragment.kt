/*
 * Shows paged topic search results for one keyword, fetched from the search API with the sort,
 * filter and correction values held in a TopicSearchDataListHelper. initData restores or creates
 * that helper and a PagerHelper, and initSubscription listens on the event bus, where most events
 * change the helper and then call refresh. refreshData and loadMoreData both go through
 * retrieveDataList, which takes a page from pagerHelper, runs the request, and then updates the
 * pager, the list mode, the success flag and the data helper in that order. saveInstanceState
 * writes mode, the flag and both helpers as JSON under the keys that initData reads back.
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
import com.veltadex.mentor.feature.search.model.helper.SearchResultDataListHelper
import com.veltadex.mentor.feature.search.model.helper.TopicSearchDataListHelper
import com.veltadex.mentor.feature.search.view.adapter.TopicSearchResultListAdapter
import com.veltadex.mentor.feature.search.view.helper.SortAndFilterViewHelper
import com.veltadex.mentor.feature.search.view.popwindow.PopupWindowHelper
import com.veltadex.mentor.mentorv1.Mentorv1NetManager
import com.veltadex.mentor.mentorv1.api.SEARCHApi
import com.veltadex.mentor.mentorv1.model.MentorLite
import com.veltadex.mentor.mentorv1.model.SearchMentor
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.schedulers.Schedulers

class TopicSearchResultListFragment : FDSwipeRefreshListFragment<TopicSearchResultListAdapter>() {

    /**
     * Filled from the arguments set by newInstance; keyWord is sent as the search query and also
     * handed to the adapter.
     */
    private var keyWord: String? = null
    private var searchWay: String? = null
    /**
     * Sent as the geo parameter of every search request, separately from the city filter kept in
     * dataHelper.
     */
    private var currentGeo: String? = null

    private var sortAndFilterViewHelper: SortAndFilterViewHelper? = null
    private var pagerHelper: PagerHelper<MentorLite>? = null
    /**
     * Holds both the result lists and the current sort and filter values, and the same instance is
     * shared with the adapter and the sort/filter view helper, so it must exist before
     * createRecyclerAdapter and initView run.
     */
    private var dataHelper: TopicSearchDataListHelper? = null
    /**
     * True only after a refresh request completes, and false on a fresh start or after a refresh
     * error; refreshAutomatically reloads only while it is false.
     */
    private var refreshDataSuccessfullyForLastTime: Boolean = false

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        with(arguments) {
            if (this != null) {
                keyWord = getString(ARG_KEY_WORD)
                searchWay = getString(ARG_SEARCH_WAY)
                currentGeo = getString(ARG_CURRENT_GEO)
            }
        }
        // A fresh start always begins in "refresh" mode with no successful load recorded.
        if (savedInstanceState == null) {
            mode = "refresh"
            refreshDataSuccessfullyForLastTime = false
        } else {
            val gson = Gson()
            // Falls back to "refresh" when the key is absent.
            mode = savedInstanceState.getString("mode", "refresh")
            refreshDataSuccessfullyForLastTime =
                    savedInstanceState.getBoolean("refresh-data-successfully-for-last-time", false)
            // Malformed JSON throws JsonSyntaxException and leaves the helper null, and a missing
            // string makes Gson return null; the checks below then create an empty helper in
            // either case.
            dataHelper = try {
                gson.fromJson(
                        savedInstanceState.getString("data-helper"),
                        object : TypeToken<TopicSearchDataListHelper>() {}.type
                )
            } catch (e: JsonSyntaxException) {
                null
            }
            // The anonymous TypeToken keeps the MentorLite type argument, so Gson knows the
            // generic element type when it restores the pager.
            pagerHelper = try {
                gson.fromJson(
                        savedInstanceState.getString("pager-helper"),
                        object : TypeToken<PagerHelper<MentorLite>>() {}.type
                )
            } catch (e: JsonSyntaxException) {
                null
            }
        }
        // Covers a fresh start, a missing saved value and a failed parse alike, so dataHelper and
        // pagerHelper are non-null from here on.
        if (dataHelper == null) {
            dataHelper = TopicSearchDataListHelper()
        }
        if (pagerHelper == null) {
            pagerHelper = PagerHelper()
        }
        // Runs after dataHelper is guaranteed non-null, so the cast cannot meet null and the view
        // helper edits the same object that the request reads.
        sortAndFilterViewHelper = SortAndFilterViewHelper(pageId, dataHelper as SearchResultDataListHelper, SA_APP_VIEW_SCREEN_HELPER)
        //神策 app_view_screen
        SA_APP_VIEW_SCREEN_HELPER.viewScene = "搜索结果页"
        SA_APP_VIEW_SCREEN_HELPER.contentName = keyWord
    }

    override fun initSubscription() {
        super.initSubscription()
        //登陆或登出后刷新页面
        addSubscription(
                bindFragment(GKEventBus.createObservable(LoginSuccessfullyEvent::class.java))
                        .subscribe(
                                { refresh() },
                                IgnoreThrowableAction1()
                        )
        )
        addSubscription(
                bindFragment(GKEventBus.createObservable(LogoutSuccessfullyEvent::class.java))
                        .subscribe(
                                { refresh() },
                                IgnoreThrowableAction1()
                        )
        )
        addSubscription(
                bindFragment(GKEventBus.createObservable(MentorStarStatusChangedEvent::class.java))
                        .subscribe(
                                {
                                    // The lists are redrawn only when the helper reports that a
                                    // star status actually changed.
                                    if (AllSearchResultsDataHelper.updateMultiMentorListStarStatus(
                                                    dataHelper?.dataList,
                                                    dataHelper?.recommendTopicList,
                                                    it
                                            )
                                    ) {
                                        updateRecyclerView()
                                    }
                                },
                                IgnoreThrowableAction1()
                        )
        )
        addSubscription(
                bindFragment(GKEventBus.createObservable(SearchTypeTabSelectedEvent::class.java))
                        .filter {
                            // The event is ignored unless the parent is a GKFragment whose pageId
                            // matches the event's target and the selected type is "topic".
                            val parentFragment = parentFragment as? GKFragment
                            parentFragment != null
                                    && parentFragment.pageId == it.targetPageId
                                    && it.searchType == "topic"
                        }
                        .subscribe(
                                {
                                    PopupWindowHelper.updatePopupWindowView(recyclerView)
                                },
                                IgnoreThrowableAction1()
                        )
        )
        //用户点击排序按钮修改排序查询结果
        addSubscription(
                bindFragment(GKEventBus.createObservable(SortChangedEvent::class.java))
                        .filter { pageId == it.sourcePageId }
                        .subscribe(
                                { event ->
                                    dataHelper?.let {
                                        // The sort is stored before refresh so that
                                        // createRetrieveDataListObservable sends the new value.
                                        it.sort = event.sort
                                        refresh()
                                    }
                                },
                                IgnoreThrowableAction1()
                        )
        )
        //用户点击筛选页确定后查询匹配筛选内容
        addSubscription(
                bindFragment(GKEventBus.createObservable(SortFilterResultEvent::class.java))
                        .filter {
                            // A null pageId never matches, even when the event's pageId is also
                            // null.
                            with(pageId) {
                                this != null && this == it.pageId
                            }
                        }
                        .subscribe(
                                { event ->
                                    dataHelper?.let {
                                        // All four filter values are copied first, then the filter
                                        // view is redrawn and the search is rerun with them.
                                        it.minPrice = event.minPrice
                                        it.maxPrice = event.maxPrice
                                        it.meetType = event.appointment
                                        it.city = event.city
                                        sortAndFilterViewHelper?.updateFilterView()
                                        refresh()
                                    }
                                },
                                IgnoreThrowableAction1()
                        )
        )
        //修改搜索结果概要的“纠”字
        addSubscription(
                bindFragment(GKEventBus.createObservable(CorrectKeyWordEvent::class.java))
                        .filter {
                            // Matched against the parent's pageId rather than this fragment's own;
                            // without a GKFragment parent the left side is null, so only events
                            // with a null pageId pass.
                            it.pageId == (parentFragment as? GKFragment)?.pageId
                        }
                        .subscribe(
                                { event ->
                                    dataHelper?.let {
                                        it.isCorrect = event.isCorrect
                                    }
                                    // Refreshes even when dataHelper is null, unlike the sort and
                                    // filter handlers.
                                    refresh()
                                },
                                IgnoreThrowableAction1()
                        )
        )
    }

    override fun getNoDataHintTextViewId(): Int = R.id.text_view_no_search_result_hint

    override fun getNoDataHint(): String? {
        // The filtered flag decides whether the empty hint suggests changing the filters.
        return if (dataHelper?.isFiltered == true) {
            "暂无筛选结果，建议更改筛选项"
        } else {
            "暂无搜索结果，行家还在路上"
        }
    }

    override fun getViewLayoutId(): Int = R.layout.fragment_search_result_list_mentor_or_topic

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        sortAndFilterViewHelper?.initView(findViewById(R.id.constrain_layout_search_sort_and_filter))
        setRecyclerViewBackgroundResource(R.color.color_f6f6f6)
    }

    override fun createRecyclerAdapter(): TopicSearchResultListAdapter {
        return TopicSearchResultListAdapter(dataHelper, pageId, SA_APP_VIEW_SCREEN_HELPER, keyWord, "search_result_list")
    }

    protected fun updateRecyclerView() {
        // Skips the redraw while no recycler view exists.
        recyclerView?.let {
            recyclerAdapter?.notifyDataSetChangedManual()
        }
    }

    override fun onResume() {
        super.onResume()
        // Only a visible fragment reloads on resume; a hidden one waits for onShow.
        if (isVisible) {
            refreshAutomatically()
        }
    }

    override fun onShow() {
        super.onShow()
        refreshAutomatically()
    }

    private fun refreshAutomatically() {
        // Once a refresh has succeeded, showing or resuming the page again does not reload it.
        if (!refreshDataSuccessfullyForLastTime) {
            // A zero-delay timer runs refresh from a later emission instead of inside the
            // lifecycle callback.
            addSubscription(
                    bindFragment(Observable.timer(0, TimeUnit.MILLISECONDS))
                            .subscribe(
                                    { refresh() },
                                    IgnoreThrowableAction1()
                            )
            )
        }
    }

    override fun refreshData() {
        retrieveDataList(true)
    }

    override fun loadMoreData() {
        retrieveDataList(false)
    }

    private fun retrieveDataList(isRefreshing: Boolean) {
        // The page number depends on whether this call starts over or continues the list.
        val page = pagerHelper?.getPage(isRefreshing)
        val perPage = pagerHelper?.perPage
        addSubscription(
                bindFragment(createRetrieveDataListObservable(page, perPage))
                        .doOnNext { item ->
                            pagerHelper?.updatePage(isRefreshing, item?.topic)
                            if (isRefreshing) {
                                // only allow loading more when the first page returned data
                                mode = if (item?.topic.isNullOrEmpty()) "refresh" else "both"
                            }
                        }
                        .doOnCompleted {
                            // Only refresh requests change the success flag; a load-more result
                            // leaves it as it was.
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
                        .doAfterTerminate {
                            // Runs after both completion and error, so the refresh and load-more
                            // indicators always stop.
                            stopRefreshingAndLoadingMore()
                        }
                        .subscribe(
                                { updateDataHelper(it, isRefreshing) },
                                SimpleGKErrorHandler(this)
                        )
        )
    }

    /**
     * Fixes the search type to "topic", sends null for three other parameters, and subscribes on
     * the io scheduler so the network call runs off the main thread.
     */
    private fun createRetrieveDataListObservable(page: Int?, perPage: Int?): Observable<SearchMentor> {
        return Mentorv1NetManager
                .getInstance()
                .create(SEARCHApi::class.java)
                .getSearch(
                        keyWord,
                        "topic",
                        dataHelper?.isCorrect,
                        currentGeo,
                        dataHelper?.city,
                        dataHelper?.sort,
                        dataHelper?.meetType,
                        dataHelper?.minPrice,
                        dataHelper?.maxPrice,
                        null,
                        null,
                        null,
                        page,
                        perPage
                )
                .subscribeOn(Schedulers.io())
    }

    private fun updateDataHelper(searchMentor: SearchMentor?, isRefreshing: Boolean) {
        dataHelper?.run {
            // A refresh replaces both the result list and the recommended list outright, and
            // always redraws.
            if (isRefreshing) {
                dataList = searchMentor?.topic
                recommendTopicList = searchMentor?.recommend
                updateRecyclerView()
            } else {
                val data = searchMentor?.topic
                // An empty next page shows a toast and leaves the list unchanged; otherwise the
                // list is redrawn only when addDataList reports that it added items.
                if (data.isNullOrEmpty()) {
                    showShortToast("没有更多了")
                } else if (addDataList(data)) {
                    updateRecyclerView()
                }
            }
        }
    }

    override fun saveInstanceState(outState: Bundle) {
        super.saveInstanceState(outState)
        val gson = Gson()
        // These keys must stay identical to the ones initData reads, or restored state is silently
        // replaced by fresh defaults.
        outState.putString("mode", mode)
        outState.putBoolean("refresh-data-successfully-for-last-time", refreshDataSuccessfullyForLastTime)
        outState.putString("data-helper", gson.toJson(dataHelper))
        outState.putString("pager-helper", gson.toJson(pagerHelper))
    }

    override fun clearData() {
        super.clearData()
        dataHelper?.clearData()
        // After this, every dataHelper?. call, including those in the event handlers and in the
        // request, does nothing or sends null values.
        dataHelper = null
    }

    companion object {

        private const val ARG_KEY_WORD = "key-word"
        private const val ARG_SEARCH_WAY = "search-way"
        private const val ARG_CURRENT_GEO = "current-geo"

        /**
         * searchWay defaults to "input" and currentGeo to null when the caller leaves them out.
         */
        fun newInstance(keyWord: String?, searchWay: String? = "input", currentGeo: String? = null): TopicSearchResultListFragment {
            val args = Bundle()
            args.putString(ARG_KEY_WORD, keyWord)
            args.putString(ARG_SEARCH_WAY, searchWay)
            args.putString(ARG_CURRENT_GEO, currentGeo)
            val fragment = TopicSearchResultListFragment()
            fragment.arguments = args
            return fragment
        }
    }

}
