/*
 * Shows the help list. getHelp loads a Help object from HelpAPI on the io scheduler, copies its
 * values into dataHelper, and notifies UserHelpAdapter, which reads the same helper.
 * refreshDataSuccessfullyForLastTime records whether the last load completed, and onResume reloads
 * only when it did not. mode, that flag and dataHelper (as Gson JSON) are written in
 * saveInstanceState and read back in initData, where dataHelper falls back to an empty helper when
 * the JSON is missing or malformed.
 */
package com.veltadex.mentor.feature.me.view.fragment

import android.os.Bundle
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.veltadex.mentor.R
import com.veltadex.mentor.common.model.action.IgnoreThrowableAction1
import com.veltadex.mentor.common.model.helper.DataListDataHelper
import com.veltadex.mentor.common.view.fragment.FDSwipeRefreshListFragment
import com.veltadex.mentor.feature.common.model.SimpleGKErrorHandler
import com.veltadex.mentor.feature.me.model.Help
import com.veltadex.mentor.feature.me.model.HelpItem
import com.veltadex.mentor.feature.me.model.api.HelpAPI
import com.veltadex.mentor.feature.me.view.adapter.UserHelpAdapter
import com.veltadex.mentor.mentorboardv1.Mentorboardv1NetManager
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.schedulers.Schedulers

class UseHelpFragment : FDSwipeRefreshListFragment<UserHelpAdapter>() {

    /**
     * The adapter gets this instance when it is created, so getHelp replaces the helper's dataList
     * rather than the helper itself.
     */
    private var dataHelper: DataListDataHelper<HelpItem>? = null

    // 是否已经成功刷新过数据
    private var refreshDataSuccessfullyForLastTime = false

    override fun createRecyclerAdapter(): UserHelpAdapter {
        return UserHelpAdapter(dataHelper)
    }

    private fun getDataListDataHelperType(): Type {
        // The anonymous TypeToken subclass keeps the generic type, so Gson rebuilds HelpItem
        // elements instead of plain maps.
        return object : TypeToken<DataListDataHelper<HelpItem>?>() {}.type
    }

    private fun createDataDataHelper(): DataListDataHelper<HelpItem> {
        return DataListDataHelper()
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        if (savedInstanceState == null) {
            mode = "refresh"
            refreshDataSuccessfullyForLastTime = false
            dataHelper = createDataDataHelper()
        } else {
            val gson = Gson()
            mode = savedInstanceState.getString("mode", "refresh")
            refreshDataSuccessfullyForLastTime = savedInstanceState.getBoolean("refresh-data-successfully-for-last-time",
                    false)
            try {
                // Gson returns null for a missing (null) string, so each branch, and finally for
                // any other exception, makes sure dataHelper ends up non-null.
                dataHelper = gson.fromJson(savedInstanceState.getString("data-helper"), getDataListDataHelperType())
                if (dataHelper == null) {
                    dataHelper = createDataDataHelper()
                }
            } catch (e: JsonSyntaxException) {
                if (dataHelper == null) {
                    dataHelper = createDataDataHelper()
                }
            } finally {
                if (dataHelper == null) {
                    dataHelper = createDataDataHelper()
                }
            }
        }
        // Records an analytics page view each time initData runs, including after recreation.
        with(SA_APP_VIEW_SCREEN_HELPER) {
            viewScene = "使用帮助"
            track()
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        setTitle("使用帮助")
    }

    override fun refreshData() {
        getHelp()
    }

    override fun onResume() {
        super.onResume()
        if (isVisible) {
            refreshAutomatically()
        }
    }

    private fun refreshAutomatically() {
        // 上次刷新未成功时重新刷新
        if (!refreshDataSuccessfullyForLastTime) {
            // refresh() is scheduled through a zero-delay timer bound to the fragment instead of
            // being called directly, so it is dropped if the fragment's bindings end first.
            addSubscription(
                    bindFragment(
                            Observable.timer(0, TimeUnit.MILLISECONDS))
                            .subscribe({ refresh() }, IgnoreThrowableAction1())
            )
        }
    }


    /**
     * Each read builds a new request, subscribed on the io scheduler.
     */
    private val accountObservable: Observable<Help>
        get() = Mentorboardv1NetManager.getInstance().create(HelpAPI::class.java)
                .getBoardHelpData()
                .subscribeOn(Schedulers.io())

    /**
     * Order of events: onNext stores the data and redraws, doOnCompleted marks success, doOnError
     * marks failure, and doAfterTerminate stops the indicators in both cases. Errors are shown
     * through SimpleGKErrorHandler.
     */
    private fun getHelp() {
        addSubscription(
                bindFragment(accountObservable)
                        .doOnCompleted {
                            refreshDataSuccessfullyForLastTime = true
                            setRefreshDataSuccessfully(true)
                        }
                        .doOnError {
                            refreshDataSuccessfullyForLastTime = false
                            setRefreshDataSuccessfully(false)
                        }
                        .doAfterTerminate { stopRefreshingAndLoadingMore() }
                        .subscribe(
                                {
                                    // If the response or its values is null, dataList becomes
                                    // null. Otherwise values is copied into a new mutable list.
                                    dataHelper?.dataList = it?.values?.toMutableList()
                                    updateRecyclerView()
                                },
                                SimpleGKErrorHandler(this@UseHelpFragment)
                        )
        )
    }

    /**
     * Notifies only when both the adapter and the RecyclerView exist.
     */
    private fun updateRecyclerView() {
        recyclerAdapter?.let {
            recyclerView?.run { it.notifyDataSetChangedManual() }
        }
    }


    companion object {

        fun newInstance(): UseHelpFragment {
            return UseHelpFragment()
        }
    }

    /**
     * These keys must match the ones read in initData. dataHelper is stored as Gson JSON.
     */
    override fun saveInstanceState(outState: Bundle) {
        super.saveInstanceState(outState)
        outState.putString("mode", mode)
        outState.putBoolean("refresh-data-successfully-for-last-time", refreshDataSuccessfullyForLastTime)
        outState.putString("data-helper", Gson().toJson(dataHelper))
    }

    override fun clearData() {
        super.clearData()
        dataHelper?.clearData()
    }

    override fun getViewLayoutId(): Int {
        return R.layout.fragment_swipe_refresh_list_simple
    }

}
