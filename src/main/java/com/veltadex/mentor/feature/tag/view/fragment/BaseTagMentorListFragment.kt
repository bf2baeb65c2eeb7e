/*
 * Shows a paged, swipe-refreshable list of mentors for one tag, loaded from the tag API using the
 * sort chosen in a tab strip and the city, appointment and price limits chosen in a filter dialog.
 * initData rebuilds the tag data holder, the pager and the filter from the saved bundle, where
 * they are stored as Gson JSON, and falls back to the fragment arguments. initView then wires up
 * the sort tabs and the filter button. Tab changes and filter results call refresh(), and so does
 * onResume when the last load did not succeed. refreshData and loadMoreData both use
 * retrieveDataListObservable, which reads the current sort, filter and page and advances the pager
 * on each page it receives.
 */
package com.veltadex.mentor.feature.tag.view.fragment

import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.CheckedTextView
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.model.action.IgnoreThrowableAction1
import com.veltadex.mentor.common.view.fragment.FDSwipeRefreshListFragment
import com.veltadex.mentor.common.view.helper.PagerHelper
import com.veltadex.mentor.feature.common.model.SimpleGKErrorHandler
import com.veltadex.mentor.feature.common.model.util.ArgumentsUtils
import com.veltadex.mentor.feature.sensorsanalytics.controller.util.AppClickUtils
import com.veltadex.mentor.feature.tag.utils.PriceSortStatus
import com.veltadex.mentor.feature.tag.utils.addTagSortTabs
import com.veltadex.mentor.feature.tag.utils.getCurrentSort
import com.veltadex.mentor.feature.tag.utils.getCurrentSortName
import com.veltadex.mentor.feature.tag.utils.isPriceTab
import com.veltadex.mentor.feature.tag.utils.refreshPriceSortStatus
import com.veltadex.mentor.feature.tag.utils.togglePriceSortStatus
import com.veltadex.mentor.feature.tag.view.adapter.TagMentorListAdapter
import com.veltadex.mentor.feature.tag.view.datahelper.TagMentorListDataHelper
import com.veltadex.mentor.feature.tag.view.dialog.FilterDialog
import com.veltadex.mentor.feature.tag.view.dialog.FilterDialog.FilterParam
import com.veltadex.mentor.mentorv1.Mentorv1NetManager
import com.veltadex.mentor.mentorv1.api.TAGApi
import com.veltadex.mentor.mentorv1.model.MentorLite
import java.util.HashMap
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.functions.Action0
import rx.functions.Action1
import rx.schedulers.Schedulers

/**
 * Bundle keys shared by getBaseArgs, saveInstanceState and the restore code in initData and
 * initView; SORT_KEY and FILTER_PARAM_KEY are written only into saved state.
 */
private const val TAG_NAME = "tag_name"
private const val PARENT_TAG_NAME = "parent_tag_name"
private const val TAG_ID = "tag_id"
private const val SORT_KEY = "sort_key"
private const val FILTER_PARAM_KEY = "filter_param_key"

/**
 * The fragment listens to its own sort TabLayout; it registers in initView and unregisters in
 * clearView.
 */
abstract class BaseTagMentorListFragment :
        FDSwipeRefreshListFragment<TagMentorListAdapter>(),
        TabLayout.OnTabSelectedListener {

    private var sortTabLayout: TabLayout? = null
    private var filterButton: CheckedTextView? = null
    /**
     * The last result from FilterDialog; while it is null, every filter query parameter is sent as
     * null.
     */
    private var filterParam: FilterParam? = null

    private var handler: Handler? = null
    /**
     * Delay in milliseconds before the first sort tab is selected again when the fragment becomes
     * visible.
     */
    private val handlerDelay: Long = 200
    private var resetSortRunnable: Runnable? = null

    /**
     * Tracks which page to request next; if nothing is restored, initData creates a new one.
     */
    private var pageHelper: PagerHelper<MentorLite>? = null
    private var dataHelper: TagMentorListDataHelper? = null

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)

        if (savedInstanceState != null) {
            // Restores whether the last refresh completed; initView uses this to redraw restored
            // data, and onResume uses it to decide whether to load again.
            isRefreshDataSuccessfully = savedInstanceState.getBoolean("refresh-data-successfully-for-last-time")
        }

        if (savedInstanceState != null) {
            val filterParamJson = savedInstanceState.getString(FILTER_PARAM_KEY)
            if (filterParamJson != null) {
                val gson = Gson()
                filterParam = gson.fromJson(filterParamJson, FilterParam::class.java)
            }
        }

        if (savedInstanceState != null) {
            val dataHelperJson = savedInstanceState.getString("data-helper")
            if (dataHelperJson != null) {
                try {
                    val gson = Gson()
                    // Malformed saved JSON is swallowed, which leaves dataHelper null so the block
                    // below builds a fresh one from the arguments.
                    dataHelper = gson.fromJson(dataHelperJson, TagMentorListDataHelper::class.java)
                } catch (ignored: JsonSyntaxException) {
                }

            }
        }
        // Arguments are read only when nothing was restored; getInt returns 0 when TAG_ID is
        // absent.
        if (dataHelper == null) {
            dataHelper = TagMentorListDataHelper()

            val bundle = arguments
            if (bundle != null) {
                dataHelper?.apply {
                    tagId= bundle.getInt(TAG_ID)
                    tagName = bundle.getString(TAG_NAME)
                    parentTagName= bundle.getString(PARENT_TAG_NAME)
                }
            }
        }
        // Subclass hook; it receives either the restored holder or the one just built from the
        // arguments.
        onDataHelperInited(dataHelper!!)

        if (savedInstanceState != null) {
            val pageHelperJson = savedInstanceState.getString("pager-helper")
            if (pageHelperJson != null) {
                try {
                    val gson = Gson()
                    // The TypeToken keeps the MentorLite type argument, which a plain class
                    // literal would lose to erasure.
                    pageHelper = gson.fromJson(pageHelperJson, object : TypeToken<PagerHelper<MentorLite>>() {

                    }.type)
                } catch (ignored: JsonSyntaxException) {
                }

            }
        }
        if (pageHelper == null) {
            pageHelper = PagerHelper()
        }
    }

    open fun onDataHelperInited(dataHelper: TagMentorListDataHelper) {

    }

    override fun saveInstanceState(outState: Bundle?) {
        super.saveInstanceState(outState)

        // The local copy allows a smart cast; nothing is written while no refresh has finished.
        val isRefreshSuccessfully = isRefreshDataSuccessfully
        if (isRefreshSuccessfully != null) {
            outState?.putBoolean("refresh-data-successfully-for-last-time", isRefreshSuccessfully)
        }


        //保存列表数据，供重建 fragment 时恢复使用
        dataHelper?.apply {
            outState?.putString("data-helper", Gson().toJson(this))
        }


        val pageHelper = pageHelper
        if (pageHelper != null) {
            outState?.putString("pager-helper", Gson().toJson(pageHelper))
        }
        // This saved value is passed back to addTagSortTabs in initView when the fragment is
        // recreated.
        val currentSort = sortTabLayout?.getCurrentSort()
        if (currentSort != null) {
            outState?.putString(SORT_KEY, currentSort)
        }
        val filterParam = filterParam
        if (filterParam != null) {
            outState?.putString(FILTER_PARAM_KEY, Gson().toJson(filterParam))
        }
    }

    override fun createRecyclerAdapter(): TagMentorListAdapter {
        // Needs initData to have run first, because dataHelper is asserted non-null.
        return TagMentorListAdapter(dataHelper!!, SA_APP_VIEW_SCREEN_HELPER)
    }

    companion object {

        /**
         * Builds the argument bundle for a subclass; saFrom goes to ArgumentsUtils.newArguments
         * with five nulls. For example, getBaseArgs(7, "a", "b") stores 7 under TAG_ID.
         */
        fun getBaseArgs(tagId: Int, tagName: String?, parentTagName: String?, saFrom: String? = null): Bundle {
            val bundle = ArgumentsUtils.newArguments(saFrom, null, null, null, null, null)
            bundle.putInt(TAG_ID, tagId)
            bundle.putString(TAG_NAME, tagName)
            bundle.putString(PARENT_TAG_NAME, parentTagName)
            return bundle
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        sortTabLayout = findViewById(R.id.tl_sort)
        val sortString = savedInstanceState?.getString(SORT_KEY)
        // The saved sort is restored before the listener is added on the next line, so any tab
        // selection made while adding tabs does not reach onTabSelected.
        initSortTab(sortString)
        sortTabLayout!!.addOnTabSelectedListener(this)

        filterButton = findViewById(R.id.tv_filter)
        initFilterButton()

        filterButton?.setOnClickListener(object : GKOnClickListener() {
            override fun onClick(viewId: Int, view: View?) {
                openFilterDialog()
            }
        })

        // When the last refresh succeeded, data restored from saved state is redrawn without a
        // network call.
        if (isRefreshDataSuccessfully == true) {
            updateRecyclerView()
        }
    }

    private fun openFilterDialog() {
        // Each dialog result replaces the filter, updates the button's check mark and reloads the
        // list; errors from the dialog are ignored.
        addSubscription(bindFragment(FilterDialog.newInstance(filterParam).showObservable())
                .subscribe(Action1 { filterParam ->
                    this.filterParam = filterParam
                    refreshFilterCheckState()
                    refresh()
                }, IgnoreThrowableAction1()))
    }

    private fun refreshFilterCheckState() {
        // The button is checked only when a filter exists and isChecked finds an active field;
        // with no filter it is unchecked.
        filterButton?.isChecked = filterParam?.run {
            isChecked(this)
        } ?: false
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            // Each time the fragment becomes visible, the first sort tab is selected after
            // handlerDelay ms; this reaches onTabSelected, or onTabReselected if that tab is
            // already selected.
            resetSortRunnable = Runnable {
                sortTabLayout?.getTabAt(0)?.select()
            }
            handler = Handler()
            handler?.postDelayed(resetSortRunnable, handlerDelay)
        }
    }

    override fun onResume() {
        super.onResume()
        // Retries a load 300 ms after resume if no refresh has succeeded yet; this covers both
        // false and null, where null means no refresh has run.
        if (isRefreshDataSuccessfully != true) {
            addSubscription(bindFragment(Observable.timer(300, TimeUnit.MILLISECONDS))
                    .subscribe(Action1 { refresh() }, IgnoreThrowableAction1()))
        }
    }

    private fun initSortTab(savedSort: String?) {
        sortTabLayout?.addTagSortTabs(savedSort)
    }

    private fun initFilterButton() {
        refreshFilterCheckState()
    }

    override fun clearView() {
        super.clearView()
        // Assumes initView has run, because sortTabLayout is asserted non-null.
        sortTabLayout!!.removeOnTabSelectedListener(this)
        releaseHandler()
    }

    private fun releaseHandler() {
        // Removes the pending reset so it cannot select a tab after the view is cleared.
        if (resetSortRunnable != null) {
            handler?.removeCallbacks(resetSortRunnable)
            resetSortRunnable = null
        }
        handler = null
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
        tab?.apply {
            // Only the price tab reacts to reselection: it flips its sort direction and reloads.
            // Reselecting any other tab does nothing.
            if (isPriceTab) {
                togglePriceSortStatus()
                internalRefreshAfterSortChanged(this)
            }
        }
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
        tab?.apply {
            if (isPriceTab) {
                // Leaving the price tab resets its indicator to DEFAULT, so coming back to it
                // starts again from ASC through onTabSelected.
                refreshPriceSortStatus(PriceSortStatus.DEFAULT)
            }
        }
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        tab?.apply {
            if (isPriceTab) {
                refreshPriceSortStatus(PriceSortStatus.ASC)
            }
        }
        // Every tab selection reloads the list and is tracked, not only selection of the price
        // tab.
        internalRefreshAfterSortChanged(tab)
    }

    private fun internalRefreshAfterSortChanged(tab: TabLayout.Tab?) {
        refresh()
        saSort(tab?.text?.toString())
    }

    private fun saSort(sortParam: String?) {
        // Nothing is tracked when the tab has no text.
        if (sortParam != null) {
            val properties = HashMap<String, Any>()
            properties["element_content"] = "排序"
            properties["category_content"] = sortParam
            AppClickUtils.track("二级标签列表页", properties)
        }
    }

    override fun refreshData() {
        // The error and completion callbacks record the outcome for onResume and for saved state;
        // doAfterTerminate stops the spinner in both cases. The new list replaces dataHelper's
        // list.
        addSubscription(bindFragment(retrieveDataListObservable(true))
                .doOnError { t -> isRefreshDataSuccessfully = false }
                .doOnCompleted { isRefreshDataSuccessfully = true }
                .doAfterTerminate { stopRefreshingAndLoadingMore() }
                .subscribe(Action1 { dataList ->
                    dataHelper?.apply {
                        this.dataList = dataList
                    }
                    updateRecyclerView()
                }, SimpleGKErrorHandler(this)))
    }

    private fun updateRecyclerView() {
        if (recyclerView != null && recyclerAdapter != null) {
            // The adapter receives the current sort name along with the update; the call is
            // skipped until both the RecyclerView and the adapter exist.
            recyclerAdapter?.updateItemInfoListManually(sortTabLayout?.getCurrentSortName())
        }
    }

    override fun loadMoreData() {
        addSubscription(bindFragment(retrieveDataListObservable(false))
                .doAfterTerminate { stopRefreshingAndLoadingMore() }
                .subscribe(Action1 { data ->
                    if (data == null || data.isEmpty()) {
                        showShortToast(getString(R.string.no_more_data))
                    } else {
                        dataHelper?.addDataList(data)
                        updateRecyclerView()
                    }
                }, SimpleGKErrorHandler(this)))
    }

    private fun retrieveDataListObservable(isRefresh: Boolean): Observable<List<MentorLite>> {
        // Runs on the io scheduler with the tag id, sort, filter fields and page from the helpers.
        // doOnNext updates the pager before subscribers see the data, so the next loadMoreData
        // asks for the following page.
        return Mentorv1NetManager.getInstance().create(TAGApi::class.java)
                .getTagsIdMentors(
                        null, dataHelper?.tagId, filterParam?.city, sortTabLayout?.getCurrentSort(),
                        filterParam?.appointment, filterParam?.minPrice, filterParam?.maxPrice,
                        null, null, pageHelper?.getPage(isRefresh), pageHelper?.perPage
                )
                .subscribeOn(Schedulers.io())
                .doOnNext { data -> pageHelper?.updatePage(isRefresh, data) }
    }

    private fun isChecked(filterParam: FilterParam): Boolean {
        filterParam.apply {
            // The filter is active when city or appointment is non-empty or either price bound is
            // set; for example, city "" with all other fields null gives false.
            return city != null && city.isNotEmpty()
                    || appointment != null && appointment.isNotEmpty()
                    || maxPrice != null
                    || minPrice != null
        }
    }

    override fun getViewLayoutId(): Int {
        return R.layout.fragment_tag_mentor_list
    }
}
