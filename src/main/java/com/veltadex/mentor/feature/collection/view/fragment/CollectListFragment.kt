/*
 * Shows the user's starred mentors as a paged list, plus a recommendation list that the adapter is
 * told to add once the starred list runs short. A refresh zips the starred-list request with the
 * recommendation request, records which of the two succeeded, fills the shared
 * CollectListDataHelper and notifies the adapter. Load-more pages only the starred list. Both
 * helpers are saved to the Bundle as Gson JSON and restored in initData. Refreshes come from
 * login, logout and star-change events, and from onResume while the last refresh was not fully
 * successful.
 */
package com.veltadex.mentor.feature.collection.view.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.veltadex.mentor.R
import com.veltadex.mentor.feature.mentor.view.event.MentorStarStatusChangedEvent
import com.veltadex.mentor.mentorv1.Mentorv1NetManager
import com.veltadex.mentor.mentorv1.api.MENTORApi
import com.veltadex.mentor.mentorv1.api.SELFApi
import com.veltadex.mentor.mentorv1.model.MentorLite
import com.veltadex.mentor.mentorv1.model.StarRecommend

import java.lang.reflect.Type
import java.util.concurrent.TimeUnit

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class CollectListFragment : com.veltadex.mentor.common.view.fragment.FDSwipeRefreshListFragment<com.veltadex.mentor.feature.collection.view.adapter.CollectListAdapter>() {

    /**
     * Holds the starred list, the recommendations, the isAddRecommendList flag and the tracking
     * flags. It is passed to the adapter, so it is mutated in place rather than replaced after
     * loading.
     */
    private var dataHelper: com.veltadex.mentor.feature.collection.helper.CollectListDataHelper? = null

    private var pagerHelper: com.veltadex.mentor.common.view.helper.PagerHelper<MentorLite>? = null

    /**
     * The two request flags are set by doOnNext and doOnError in retrieveAllData and are combined
     * when the zipped result arrives.
     */
    private var retrieveCollectRecommendListSuccessfullyForLastTime = false
    private var retrieveMentorListSuccessfullyForLastTime = false

    /**
     * True only when both requests of the last refresh succeeded. It is saved in the Bundle, and
     * while it is false refreshAutomatically refreshes again on each resume.
     */
    private var refreshDataSuccessfullyForLastTime = false

    override fun createRecyclerAdapter(): com.veltadex.mentor.feature.collection.view.adapter.CollectListAdapter {
        return com.veltadex.mentor.feature.collection.view.adapter.CollectListAdapter(dataHelper, SA_APP_VIEW_SCREEN_HELPER)
    }

    private val dataListDataHelperType: Type
        get() = object : TypeToken<com.veltadex.mentor.feature.collection.helper.CollectListDataHelper>() {

        }.type

    /**
     * The anonymous TypeToken subclass keeps the generic argument at runtime, so Gson rebuilds
     * PagerHelper with MentorLite elements.
     */
    private val pagerHelperType: Type
        get() = object : TypeToken<com.veltadex.mentor.common.view.helper.PagerHelper<MentorLite>>() {

        }.type

    private fun createDataListDataHelper(): com.veltadex.mentor.feature.collection.helper.CollectListDataHelper {
        return com.veltadex.mentor.feature.collection.helper.CollectListDataHelper()
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // With no saved state, start from empty helpers in "refresh" mode.
        if (savedInstanceState == null) {
            mode = "refresh"
            refreshDataSuccessfullyForLastTime = false

            dataHelper = createDataListDataHelper()
            pagerHelper = com.veltadex.mentor.common.view.helper.PagerHelper()
        } else {
            val gson = Gson()

            mode = savedInstanceState.getString("mode", "refresh")
            refreshDataSuccessfullyForLastTime = savedInstanceState.getBoolean("refresh-data-successfully-for-last-time", false)

            try {
                // A missing key gives a null string, for which Gson returns null. Malformed JSON
                // throws and is ignored. In both cases the finally block still leaves a non-null
                // helper.
                dataHelper = gson.fromJson<com.veltadex.mentor.feature.collection.helper.CollectListDataHelper>(savedInstanceState.getString("data-helper"), dataListDataHelperType)
            } catch (e: JsonSyntaxException) {
                //no ops
            } finally {
                if (dataHelper == null) {
                    dataHelper = createDataListDataHelper()
                }
            }

            try {
                pagerHelper = gson.fromJson<com.veltadex.mentor.common.view.helper.PagerHelper<MentorLite>>(savedInstanceState.getString("pager-helper"), pagerHelperType)
            } catch (e: JsonSyntaxException) {
                //no ops
            } finally {
                if (pagerHelper == null) {
                    pagerHelper = com.veltadex.mentor.common.view.helper.PagerHelper()
                }
            }
        }

        if (dataHelper != null) {
            // This must be set before recommendListSensorTrack, which requires it.
            dataHelper!!.canTrackedRelativeShowEvent = true
        }
        // The relative-show event fires at most once per helper, because
        // haveTrackedRelativeShowEvent is set after tracking.
        recommendListSensorTrack()

        SA_APP_VIEW_SCREEN_HELPER.viewScene = "我的心愿单"
        SA_APP_VIEW_SCREEN_HELPER.track()
    }

    override fun initSubscription() {
        super.initSubscription()

        // Login and logout change whose stars apply, so the whole list is reloaded.
        addSubscription(bindFragment(com.veltadex.mentor.common.model.helper.GKEventBus.createObservable(com.veltadex.mentor.feature.common.model.event.LoginSuccessfullyEvent::class.java))
                .subscribe({ refresh() }, com.veltadex.mentor.common.model.action.IgnoreThrowableAction1()))

        addSubscription(bindFragment(com.veltadex.mentor.common.model.helper.GKEventBus.createObservable(com.veltadex.mentor.feature.common.model.event.LogoutSuccessfullyEvent::class.java))
                .subscribe({ refresh() }, com.veltadex.mentor.common.model.action.IgnoreThrowableAction1()))

        //监听导师收藏
        addSubscription(bindFragment(com.veltadex.mentor.common.model.helper.GKEventBus.createObservable(MentorStarStatusChangedEvent::class.java))
                .subscribe({ refresh() }, com.veltadex.mentor.common.model.action.IgnoreThrowableAction1()))
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        setTitle("心愿单")
        findViewById<ImageView?>(R.id.image_view_back)?.visibility = View.VISIBLE

        setRecyclerViewBackgroundColor(com.veltadex.mentor.common.view.util.ResUtil.getColor(context!!, R.color.color_white))
    }

    override fun onResume() {
        super.onResume()
        // Hidden fragments skip the automatic reload.
        if (isVisible) {
            refreshAutomatically()
        }
    }

    private fun refreshAutomatically() {
        if (!refreshDataSuccessfullyForLastTime) {
            // The zero-delay timer runs refresh() as a separate emission after onResume returns
            // instead of calling it inline.
            addSubscription(bindFragment(Observable.timer(0, TimeUnit.MILLISECONDS))
                    .subscribe({ refresh() }, com.veltadex.mentor.common.model.action.IgnoreThrowableAction1()))
        }
    }

    override fun getViewLayoutId(): Int {
        return R.layout.fragment_swipe_refresh_list_simple
    }

    override fun refreshData() {
        retrieveAllData()
    }

    private fun retrieveAllData() {
        // zip emits only when both sources emit. onErrorReturn turns a failed request into a null
        // value, so one failure still yields a result carrying the other list.
        addSubscription(bindFragment(Observable.zip(retrieveMentorDataListObservable(true)
                .doOnNext { mentorList -> retrieveMentorListSuccessfullyForLastTime = true }
                .doOnError { throwable -> retrieveMentorListSuccessfullyForLastTime = false }
                .onErrorReturn { null }, retrieveRecommendList().doOnNext { mentorList -> retrieveCollectRecommendListSuccessfullyForLastTime = true }
                .doOnError { throwable -> retrieveCollectRecommendListSuccessfullyForLastTime = false }
                .onErrorReturn { null }) { data1, data2 -> com.veltadex.mentor.common.model.ZipData2<List<MentorLite>, List<StarRecommend>>(data1, data2) })
                .doAfterTerminate { stopRefreshingAndLoadingMore() }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { data ->
                            refreshDataSuccessfullyForLastTime =
                                    retrieveCollectRecommendListSuccessfullyForLastTime && retrieveMentorListSuccessfullyForLastTime
                            // A logged-out user gets null for the starred list, which counts as
                            // success. If the recommendation request also succeeds, this is true.
                            setRefreshDataSuccessfully(refreshDataSuccessfullyForLastTime)
                            if (dataHelper != null) {
                                // A failed request stores null here, replacing the previous list.
                                dataHelper!!.dataList = data.data1 as MutableList<MentorLite>?
                                dataHelper!!.collectRecommendList = data.data2 as MutableList<StarRecommend>?
                                if (dataHelper != null) {
                                    // For example, perPage 10 and 4 starred mentors gives true, so
                                    // recommendations are appended. A null list counts as 0.
                                    dataHelper!!.isAddRecommendList = (dataHelper!!.dataList?.size ?: 0) < pagerHelper?.perPage!!
                                }
                            }
                            // If both requests failed the adapter is not notified, and the error
                            // handler is not reached because the errors were already converted to
                            // null.
                            if (retrieveCollectRecommendListSuccessfullyForLastTime || retrieveMentorListSuccessfullyForLastTime) {
                                updateRecyclerView()
                            }
                        },
                        com.veltadex.mentor.feature.common.model.SimpleGKErrorHandler(this)
                )
        )
    }

    /**
     * isRefreshing selects the page from PagerHelper and tells updatePage whether to restart
     * paging or advance it.
     */
    private fun retrieveMentorDataListObservable(isRefreshing: Boolean): Observable<List<MentorLite>?> {
        return if (com.veltadex.mentor.feature.common.model.helper.AccountHelper.getInstance().isAccountValid) {
            Mentorv1NetManager.getInstance().create(SELFApi::class.java)
                    .getSelfStars(null, pagerHelper?.getPage(isRefreshing), pagerHelper?.perPage)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext { mentorList ->
                        pagerHelper?.updatePage(isRefreshing, mentorList)
                        if (isRefreshing) {
                            // The first page decides the mode: an empty or null page keeps
                            // "refresh", while any starred mentor switches it to "both".
                            mode = if (mentorList == null || mentorList.isEmpty()) {
                                "refresh"
                            } else {
                                "both"
                            }
                        }
                    }
        } else {
            // When the account is not valid, no request is made and a single null is emitted.
            Observable.just(null)
        }
    }

    override fun loadMoreData() {
        retrieveMoreBannerMentorList()
    }

    private fun retrieveMoreBannerMentorList() {
        addSubscription(bindFragment(retrieveMentorDataListObservable(false))
                .doAfterTerminate { stopRefreshingAndLoadingMore() }
                .subscribe(
                        { mentorList ->
                            if (dataHelper == null) {
                                return@subscribe
                            }

                            // An empty or null page means the end of the starred list, so the
                            // recommendations are shown and the "no more" toast is raised. A
                            // logged-out user also lands here.
                            if (mentorList == null || mentorList.isEmpty()) {
                                if (dataHelper != null) {
                                    dataHelper!!.isAddRecommendList = true
                                }
                                updateRecyclerView()
                                showShortToast("没有更多了")
                            } else if (dataHelper!!.addDataList(mentorList)) {
                                // A short final page, for example 3 items with perPage 10, also
                                // ends the list and turns on the recommendations.
                                if (mentorList.size < pagerHelper?.perPage!!) {
                                    if (dataHelper != null) {
                                        dataHelper!!.isAddRecommendList = true
                                    }
                                }
                                updateRecyclerView()
                            }
                        },
                        com.veltadex.mentor.feature.common.model.SimpleGKErrorHandler(this)
                )
        )
    }

    private fun recommendListSensorTrack() {
        // All four conditions must hold. The first two are set in initData, the third stops
        // repeats, and the last is owned by the helper.
        if (dataHelper != null &&
                dataHelper!!.canTrackedRelativeShowEvent &&
                !dataHelper!!.haveTrackedRelativeShowEvent &&
                dataHelper!!.trackedRelativeShowEvent) {
            com.veltadex.mentor.feature.sensorsanalytics.controller.util.SaRelativeShowUtils.track(SA_APP_VIEW_SCREEN_HELPER.viewScene, null, null, null, com.veltadex.mentor.feature.sensorsanalytics.model.SaRelativeShowWayType.MY_FOLLOW_RELATIVE)
            dataHelper!!.haveTrackedRelativeShowEvent = true
        }
    }

    private fun retrieveRecommendList(): Observable<List<StarRecommend>?> {
        // The user id may be null when the preference was never written, and it is then passed on
        // as null.
        val userId = com.veltadex.mentor.common.model.helper.SharedPreferencesHelper.getString("collect_list_user_id", null)

        // Only the last parameter is set. There is no observeOn here because retrieveAllData
        // switches threads after the zip.
        return Mentorv1NetManager.getInstance().create(MENTORApi::class.java).getMentorsStarsRecommends(null,null,null,null,null,null, userId).subscribeOn(Schedulers.io())
    }

    private fun updateRecyclerView() {
        // Refreshes can finish after the view is gone, so the adapter is notified only while both
        // the view and the adapter exist.
        if (recyclerView != null && recyclerAdapter != null) {
            recyclerAdapter!!.notifyDataSetChangedManual()
        }
    }

    override fun saveInstanceState(outState: Bundle) {
        super.saveInstanceState(outState)

        val gson = Gson()
        // These keys must match the ones read in initData, or restoring silently falls back to
        // defaults.
        outState.putString("mode", mode)
        outState.putBoolean("refresh-data-successfully-for-last-time", refreshDataSuccessfullyForLastTime)
        outState.putString("data-helper", gson.toJson(dataHelper))
        outState.putString("pager-helper", gson.toJson(pagerHelper))
    }

    companion object {

        @JvmStatic
        fun newInstance(
            saFrom: String? = null,
            saFromCategory: String? = null,
        ): CollectListFragment {
            val collectListFragment = CollectListFragment()
            // The two analytics source values are placed in the arguments, and the other four
            // slots are left null.
            collectListFragment.arguments = com.veltadex.mentor.feature.common.model.util.ArgumentsUtils.newArguments(
                    saFrom,
                    saFromCategory,
                    null,
                    null,
                    null,
                    null
            )
            return collectListFragment
        }
    }

}
