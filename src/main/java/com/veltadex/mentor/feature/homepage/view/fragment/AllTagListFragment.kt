/*
 * Lists all tags on a swipe-to-refresh screen, laid out in wrapping rows by a
 * FlexboxLayoutManager. Fetched tags go into a DataListDataHelper shared with the adapter, and
 * refreshData fills it and then tells the adapter to redraw. The helper, the mode and whether the
 * last refresh succeeded are saved to the Bundle and restored in initData. As a result, a restored
 * screen that already loaded successfully does not fetch again on resume. The adapter gets
 * whatever helper exists when createRecyclerAdapter runs, so initData must have set it by then.
 */
package com.veltadex.mentor.feature.homepage.view.fragment

import android.os.Bundle

import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.veltadex.mentor.R
import com.veltadex.mentor.common.model.action.IgnoreThrowableAction1
import com.veltadex.mentor.common.model.helper.DataListDataHelper
import com.veltadex.mentor.common.view.fragment.FDSwipeRefreshListFragment
import com.veltadex.mentor.feature.common.model.SimpleGKErrorHandler
import com.veltadex.mentor.feature.homepage.view.adapter.AllTagListAdapter
import com.veltadex.mentor.mentorv1.Mentorv1NetManager
import com.veltadex.mentor.mentorv1.api.TAGApi
import com.veltadex.mentor.mentorv1.model.Tag

import java.util.concurrent.TimeUnit

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

class AllTagListFragment :
    FDSwipeRefreshListFragment<AllTagListAdapter>() {

    companion object {
        fun newInstance(): AllTagListFragment {
            return AllTagListFragment()
        }
    }

    /**
     * Shared with the adapter by reference, so assigning a new helper after the adapter exists
     * would leave the adapter holding the old one.
     */
    private var dataHelper: DataListDataHelper<Tag?>? = null
    /**
     * Only refreshData's outcome changes this after initData. While it is false, every onResume
     * schedules another refresh.
     */
    private var refreshDataSuccessfullyForLastTime = false

    override fun getViewLayoutId(): Int = R.layout.fragment_all_tag_list_simple

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        if (null == savedInstanceState) {
            mode = "refresh"
            refreshDataSuccessfullyForLastTime = false
            dataHelper = DataListDataHelper<Tag?>()
        } else {
            val gson = Gson()
            mode = savedInstanceState.getString("mode", "refresh")
            refreshDataSuccessfullyForLastTime =
                savedInstanceState.getBoolean("refresh-data-successfully-for-last-time", false)
            try {
                // Gson returns null for a missing string. The finally block turns that, or a parse
                // failure, into an empty helper.
                dataHelper = gson.fromJson(
                    savedInstanceState.getString("data-helper"),
                    object : TypeToken<DataListDataHelper<Tag?>?>() {}.type
                )
            } catch (e: Exception) {
                // Unreadable saved state falls back to an empty helper below
            } finally {
                if (dataHelper == null) {
                    dataHelper = DataListDataHelper<Tag?>()
                }
            }
        }
        // Reports the screen view on each initData call, whether the start is fresh or restored.
        SA_APP_VIEW_SCREEN_HELPER.also { helper ->
            helper.viewScene = "全部标签页"
            helper.track()
        }
    }

    override fun createRecyclerAdapter(): AllTagListAdapter = AllTagListAdapter(dataHelper, SA_APP_VIEW_SCREEN_HELPER)

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        setTitle("全部分类")
    }

    override fun initSwipeRefreshLayout() {
        super.initSwipeRefreshLayout()
        val flexboxLayoutManager = FlexboxLayoutManager(context)
        flexboxLayoutManager.flexDirection = FlexDirection.ROW
        flexboxLayoutManager.flexWrap = FlexWrap.WRAP
        flexboxLayoutManager.justifyContent = JustifyContent.FLEX_START
        recyclerView.layoutManager = flexboxLayoutManager
    }

    private fun updateRecyclerView() {
        // Skips the redraw when the view or the adapter is not there yet, or is no longer there.
        if (recyclerView != null && recyclerAdapter != null) {
            recyclerAdapter.notifyDataSetChangedManual()
        }
    }

    override fun onResume() {
        super.onResume()
        refreshAutomatically()
    }

    private fun refreshAutomatically() {
        if (!refreshDataSuccessfullyForLastTime) {
            // Waits delayDuration, 300 ms here, before refreshing. The timer is bound to the
            // fragment and added to its subscriptions.
            addSubscription(bindFragment(Observable.timer(
                delayDuration.toLong(),
                TimeUnit.MILLISECONDS
            ))
                .subscribe(Action1 { refresh() }, IgnoreThrowableAction1()))
        }
    }

    override fun refreshData() {
        addSubscription(bindFragment(retrieveTagList())
            .doOnCompleted {
                refreshDataSuccessfullyForLastTime = true
                setRefreshDataSuccessfully(true)
            }
            .doOnError {
                refreshDataSuccessfullyForLastTime = false
                setRefreshDataSuccessfully(false)
            }
            .doAfterTerminate { stopRefreshingAndLoadingMore() }
            .subscribe(Action1 { tagList ->
                dataHelper?.setDataList(tagList?.toMutableList<Tag?>())
                updateRecyclerView()
            }, SimpleGKErrorHandler(this)))
    }

    private fun retrieveTagList(): Observable<List<Tag>?> {
        return Mentorv1NetManager.getInstance().create(TAGApi::class.java)
            .getTags(null)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun saveInstanceState(outState: Bundle) {
        super.saveInstanceState(outState)
        outState.also { bundle ->
            bundle.putString("mode", mode)
            bundle.putBoolean("refresh-data-successfully-for-last-time", refreshDataSuccessfullyForLastTime)
            val gson = Gson()
            // Serializes the whole helper, loaded tags included, so the saved Bundle grows with
            // the tag list.
            bundle.putString("data-helper", gson.toJson(dataHelper))
        }
    }

    override fun clearData() {
        super.clearData()
        dataHelper?.clearData()
    }

    override fun getDelayDuration(): Int = 300

}
