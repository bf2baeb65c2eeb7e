/*
 * Shows the combined search results for one keyword by running a mentor/topic search request and a
 * company-service request in parallel, zipping both outcomes and writing them into a data helper
 * that the list adapter reads. The keyword, search way and geo come from the arguments that
 * newInstance sets. The helper and a last-refresh-succeeded flag are saved to the instance state
 * as JSON and restored in initData. Event-bus subscriptions refresh on login, logout and keyword
 * correction, or patch star status in place. Automatic refresh on resume or show runs only while
 * the previous refresh did not fully succeed.
 */
package com.veltadex.mentor.feature.search.view.fragment

import android.os.Bundle
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.veltadex.mentor.R
import com.veltadex.mentor.common.model.ZipData2
import com.veltadex.mentor.common.model.action.IgnoreThrowableAction1
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.common.view.fragment.FDSwipeRefreshListFragment
import com.veltadex.mentor.common.view.fragment.GKFragment
import com.veltadex.mentor.feature.common.model.SimpleGKErrorHandler
import com.veltadex.mentor.feature.common.model.event.LoginSuccessfullyEvent
import com.veltadex.mentor.feature.common.model.event.LogoutSuccessfullyEvent
import com.veltadex.mentor.feature.mentor.view.event.MentorStarStatusChangedEvent
import com.veltadex.mentor.feature.search.model.constant.SearchType
import com.veltadex.mentor.feature.search.model.event.CorrectKeyWordEvent
import com.veltadex.mentor.feature.search.model.helper.AllSearchResultsDataHelper
import com.veltadex.mentor.feature.search.view.adapter.AllSearchResultsAdapter
import com.veltadex.mentor.feature.sensorsanalytics.controller.util.SaSearchUtils
import com.veltadex.mentor.mentorboardv1.Mentorboardv1NetManager
import com.veltadex.mentor.mentorboardv1.api.OPENBOARDApi
import com.veltadex.mentor.mentorboardv1.model.BoardData
import com.veltadex.mentor.mentorboardv1.model.CompanyService
import com.veltadex.mentor.mentorv1.Mentorv1NetManager
import com.veltadex.mentor.mentorv1.api.SEARCHApi
import com.veltadex.mentor.mentorv1.model.SearchMentor
import retrofit2.HttpException
import retrofit2.Response
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class AllSearchResultsFragment : FDSwipeRefreshListFragment<AllSearchResultsAdapter>() {

    /**
     * Read from the arguments in initData and used by the search request, the analytics calls and
     * the adapter.
     */
    private var keyWord: String? = null
    private var currentGeo: String? = null
    private var searchWay: String? = null

    private var dataHelper: AllSearchResultsDataHelper? = null

    /**
     * True only when both requests of the last refreshData succeeded; it is persisted across state
     * saves, so a restored fragment with good data skips automatic refresh.
     */
    private var refreshDataSuccessfullyForLastTime = false
    /**
     * Per-request outcome flags, set in doOnNext or doOnError on the main thread and combined in
     * the final subscriber.
     */
    private var refreshSearchMentorDataSuccessfullyForLastTime = false
    private var refreshCompanyServiceDataSuccessfullyForLastTime = false
    /**
     * Collects errors from either request during one refreshData; it is cleared at the start and
     * drained after the results are applied, so each error is reported once.
     */
    private val throwableList = mutableListOf<Throwable>()

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)

        mode = "refresh"

        val bundle = arguments
        if (bundle != null) {
            keyWord = bundle.getString(ARG_KEY_WORD)
            searchWay = bundle.getString(ARG_SEARCH_WAY)
            currentGeo = bundle.getString(ARG_CURRENT_GEO)
        }
        if (savedInstanceState != null) {
            // Malformed saved JSON gives null here, which falls through to a fresh helper below.
            dataHelper = try {
                val dataHelperJson = savedInstanceState.getString("data-helper")
                Gson().fromJson<AllSearchResultsDataHelper>(dataHelperJson,
                        object : TypeToken<AllSearchResultsDataHelper>() {}.type
                )
            } catch (e: JsonSyntaxException) {
                null
            }
            refreshDataSuccessfullyForLastTime = savedInstanceState.getBoolean(
                    "refresh-data-successfully-for-last-time"
            )
        }
        // Covers first creation, a failed restore, and saved state without the helper key.
        if (dataHelper == null) {
            dataHelper = AllSearchResultsDataHelper()
        }

        // Records a screen view with the keyword as content name each time initData runs.
        SA_APP_VIEW_SCREEN_HELPER.apply {
            viewScene = "搜索结果页"
            contentName = keyWord
        }.track()
    }

    override fun initSubscription() {
        super.initSubscription()

        // Login and logout both trigger a full refresh.
        addSubscription(bindFragment(GKEventBus.createObservable(LoginSuccessfullyEvent::class.java))
                .subscribe({
                    refresh()
                }, IgnoreThrowableAction1()))

        addSubscription(bindFragment(GKEventBus.createObservable(LogoutSuccessfullyEvent::class.java))
                .subscribe({
                    refresh()
                }, IgnoreThrowableAction1()))

        // Updates the star flag in the helper's topic list without reloading, and redraws only
        // when the helper reports a change.
        addSubscription(bindFragment(GKEventBus.createObservable(MentorStarStatusChangedEvent::class.java))
                .subscribe({
                    if (AllSearchResultsDataHelper.updateSingleMentorListStarStatus(dataHelper?.topicList, it)) {
                        updateRecyclerView()
                    }
                }, IgnoreThrowableAction1())
        )

        // Applies a correction event only when its pageId matches the parent GKFragment's pageId;
        // events for other pages are ignored.
        addSubscription(bindFragment(GKEventBus.createObservable(CorrectKeyWordEvent::class.java))
                .filter {
                    val pageId = it.pageId
                    val fragment = parentFragment
                    return@filter fragment != null && fragment is GKFragment && pageId == fragment.pageId
                }
                .subscribe({
                    // Stored on the helper so the next search request sends this flag.
                    dataHelper?.isCorrect = it.isCorrect
                    refresh()
                }, IgnoreThrowableAction1()))
    }

    override fun createRecyclerAdapter(): AllSearchResultsAdapter? {
        val parentFragment = parentFragment
        // Falls back to -1 when the parent is not a SearchResultsPagerFragment.
        val parentPageId = if (parentFragment is SearchResultsPagerFragment)
            parentFragment.pageId else -1
        return AllSearchResultsAdapter(dataHelper, pageId, parentPageId,
                SA_APP_VIEW_SCREEN_HELPER, keyWord, "search_result_list")
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        recyclerView?.setBackgroundResource(R.color.color_f6f6f6)
    }

    private fun updateRecyclerView() {
        // Events can arrive before the view is created or after it is gone, so a missing
        // recyclerView means nothing is redrawn.
        if (recyclerView != null) {
            recyclerAdapter?.notifyDataSetChangedManual()
        }
    }

    override fun onResume() {
        super.onResume()
        // Skips hidden pages on resume; onShow covers the moment a page becomes visible.
        if (isVisible) {
            refreshAutomatically()
        }
    }

    override fun onShow() {
        super.onShow()
        refreshAutomatically()
    }

    private fun refreshAutomatically() {
        // After a partial or failed refresh the flag stays false, so the next resume or show
        // retries.
        if (!refreshDataSuccessfullyForLastTime) {
            refresh()
        }
    }

    override fun refreshData() {
        // Drops errors left over from an earlier refresh before new ones are collected.
        throwableList.clear()
        addSubscription(bindFragment(
                Observable.zip(
                        // 搜索达人
                        retrieveSearchWithResponse()
                                .observeOn(AndroidSchedulers.mainThread())
                                .flatMap { response ->
                                    if (response.isSuccessful) {
                                        // Result counts come from response headers; a missing or
                                        // non-numeric header gives 0.
                                        dataHelper?.apply {
                                            mentorCount = response.getIntValue("X-Mentor-Count")
                                            topicCount = response.getIntValue("X-Topic-Count")
                                        }
                                        // The body is passed on as is, even when it is null.
                                        return@flatMap Observable.just(response.body())
                                    } else {
                                        // A non-successful HTTP status becomes an error so it
                                        // reaches doOnError and the error list.
                                        return@flatMap Observable.error<SearchMentor>(HttpException(response))
                                    }
                                }
                                .doOnNext {
                                    // Reports the search, flagging it as empty when both the
                                    // mentor list and the topic list are null or empty.
                                    SaSearchUtils.track(keyWord,
                                            (it?.mentor).isNullOrEmpty() &&
                                                    (it?.topic).isNullOrEmpty(), searchWay)
                                }
                                .doOnNext {
                                    refreshSearchMentorDataSuccessfullyForLastTime = true
                                }
                                .doOnError {
                                    refreshSearchMentorDataSuccessfullyForLastTime = false
                                    throwableList.add(it)
                                }
                                .onErrorReturn {
                                    // Replacing the error with null keeps zip alive; an error from
                                    // either source would otherwise end the zip and lose the other
                                    // result.
                                    return@onErrorReturn null
                                },
                        // 获取服务信息
                        retrieveCompanyService()
                                .map {
                                    // Keeps only the first entry of values, or null when there are
                                    // none.
                                    return@map it?.values?.firstOrNull()
                                }
                                .observeOn(AndroidSchedulers.mainThread())
                                .doOnNext {
                                    refreshCompanyServiceDataSuccessfullyForLastTime = true
                                }
                                .doOnError {
                                    refreshCompanyServiceDataSuccessfullyForLastTime = false
                                    throwableList.add(it)
                                }
                                .onErrorReturn {
                                    // Same null substitution as for the search branch, so a
                                    // service failure still lets the pair emit.
                                    return@onErrorReturn null
                                },
                        { mentor, service ->
                            return@zip ZipData2(mentor, service)
                        }
                ))
                ?.doAfterTerminate {
                    // Runs after success or error, so the refresh indicator always stops.
                    stopRefreshingAndLoadingMore()
                }
                ?.subscribe({
                    // Example: search succeeds and service fails gives false, so the data is shown
                    // with a null companyService and a retry happens on the next resume or show.
                    refreshDataSuccessfullyForLastTime = refreshSearchMentorDataSuccessfullyForLastTime
                            && refreshCompanyServiceDataSuccessfullyForLastTime
                    setRefreshDataSuccessfully(refreshDataSuccessfullyForLastTime)
                    dataHelper?.apply {
                        this.mentorList = it?.data1?.mentor
                        this.topicList = it?.data1?.topic
                        this.correctKeyWord = it?.data1?.correct
                        this.companyService = it?.data2
                        updateRecyclerView()
                        // Errors are reported only after the successful parts have been drawn.
                        handleThrowableList()
                    }
                }, IgnoreThrowableAction1()))
    }

    /**
     * Drains the list front to back, handing each error to one handler bound to this fragment.
     */
    private fun handleThrowableList() {
        if (throwableList.isNotEmpty()) {
            val simpleGKErrorHandler = SimpleGKErrorHandler(this)
            do {
                simpleGKErrorHandler.call(throwableList.removeAt(0))
            } while (throwableList.isNotEmpty())
        }
    }

    /**
     * Sends the keyword, SearchType.ALL, the helper's correction flag and the geo, and subscribes
     * on the io scheduler.
     */
    private fun retrieveSearchWithResponse(): Observable<Response<SearchMentor>> {
        return Mentorv1NetManager.getInstance()
                .create(SEARCHApi::class.java)
                .getSearchWithResponse(
                        this.keyWord,
                        SearchType.ALL,
                        dataHelper?.isCorrect,
                        this.currentGeo,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        1,
                        20
                )
                .subscribeOn(Schedulers.io())
    }

    /**
     * Subscribed on the io scheduler so the zip runs both requests concurrently.
     */
    private fun retrieveCompanyService(): Observable<BoardData<CompanyService>> {
        return Mentorboardv1NetManager.getInstance()
                .create(OPENBOARDApi::class.java)
                .companyService
                .subscribeOn(Schedulers.io())
    }

    /**
     * Parse failures, such as a header value "12a", are caught and give 0 rather than failing the
     * stream.
     */
    private fun Response<SearchMentor>.getIntValue(key: String): Int {
        return try {
            this.headers().get(key)?.toInt() ?: 0
        } catch (e: Exception) {
            0
        }
    }

    /**
     * Writes the same keys that initData reads back, keeping the helper and the refresh flag
     * across recreation.
     */
    override fun saveInstanceState(outState: Bundle?) {
        super.saveInstanceState(outState)

        if (outState != null) {
            outState.putString("data-helper", Gson().toJson(dataHelper))
            outState.putBoolean("refresh-data-successfully-for-last-time",
                    refreshDataSuccessfullyForLastTime)
        }
    }

    override fun getNoDataHintCustomViewId(): Int {
        return R.id.text_view_no_search_result_hint
    }

    override fun getViewLayoutId(): Int {
        return R.layout.fragment_search_result_list_all
    }

    companion object {

        private const val ARG_KEY_WORD = "key-word"
        private const val ARG_CURRENT_GEO = "current-geo"
        private const val ARG_SEARCH_WAY = "search-way"

        /**
         * The values travel in the arguments Bundle, so a recreated fragment reads them again in
         * initData.
         */
        fun newInstance(keyWord: String?, searchWay: String? = "input", currentGeo: String? = null): AllSearchResultsFragment {
            val bundle = Bundle()
            bundle.putString(ARG_KEY_WORD, keyWord)
            bundle.putString(ARG_SEARCH_WAY, searchWay)
            bundle.putString(ARG_CURRENT_GEO, currentGeo)
            return AllSearchResultsFragment().apply {
                arguments = bundle
            }
        }

    }

}
