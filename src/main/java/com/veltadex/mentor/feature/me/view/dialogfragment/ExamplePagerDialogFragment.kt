/*
 * Abstract dialog that shows a list of `Example` in a ViewPager; subclasses supply only the
 * request `Observable`. The list lives in a `DataListDataHelper`. `saveInstanceState` serialises
 * it to JSON with Gson, together with a success flag, and `initData` parses both back. `onResume`
 * fetches again whenever the last fetch did not complete. On each result the list is stored in the
 * helper and a new `ExamplePagerAdapter` is set. `clearData` empties the helper and drops it.
 */
package com.veltadex.mentor.feature.me.view.dialogfragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.viewpager.widget.ViewPager

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.model.helper.DataListDataHelper
import com.veltadex.mentor.common.view.dialogfragment.ZHBaseDialogFragment
import com.veltadex.mentor.feature.common.model.SimpleGKErrorHandler
import com.veltadex.mentor.feature.me.view.adapter.ExamplePagerAdapter
import com.veltadex.mentor.mentorboardv1.model.Example

import java.lang.reflect.Type

import rx.Observable
import rx.android.schedulers.AndroidSchedulers

abstract class ExamplePagerDialogFragment : ZHBaseDialogFragment() {

    private var dataHelper: DataListDataHelper<Example>? = null
    private var topicExampleViewPager: ViewPager? = null

    /**
     * 本次请求是否成功
     */
    private var refreshDataSuccessfullyForLastTime: Boolean = false


    override fun getViewLayoutId(): Int {
        return R.layout.dialog_fragment_topic_example
    }

    /**
     * The anonymous `TypeToken` subclass keeps the full generic type, so Gson can rebuild the
     * helper with `Example` elements.
     */
    private val dataListDataHelperType: Type
        get() = object : TypeToken<DataListDataHelper<Example>>() {

        }.type

    private fun createDataListDataHelper(): DataListDataHelper<Example> {
        return DataListDataHelper()
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // On a fresh start the helper is empty and the flag is false, so the first `onResume`
        // fetches.
        if (savedInstanceState == null) {
            refreshDataSuccessfullyForLastTime = false
            dataHelper = createDataListDataHelper()
        } else {
            val gson = Gson()
            refreshDataSuccessfullyForLastTime = savedInstanceState.getBoolean(STATE_REFRESH_DATA_SUCCESSFULLY_FOR_LAST_TIME, false)
            try {
                // A non-null parse result is kept. A null result, for example from a missing saved
                // string, falls through to a new empty helper below.
                dataHelper = gson.fromJson<DataListDataHelper<Example>>(savedInstanceState.getString(STATE_DATA_HELPER), dataListDataHelperType)
                if (dataHelper != null) {
                    return
                }
            } catch (e: JsonSyntaxException) {
                // On malformed JSON the helper is left as it was if already set; otherwise it is
                // replaced with an empty one below.
                if (dataHelper != null) {
                    return
                }
            } catch (e: Throwable) {
                // Any other failure still leaves a helper in place before the exception is
                // rethrown.
                if (dataHelper == null) {
                    dataHelper = createDataListDataHelper()
                }
                throw e
            }
            dataHelper = createDataListDataHelper()
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        topicExampleViewPager = findViewById(R.id.view_pager_topic_example)
        val imageViewClose = findViewById<ImageView>(R.id.image_view_close)
        topicExampleViewPager?.pageMargin = resources.getDimensionPixelSize(R.dimen.topic_example_pager_margin)
        imageViewClose.setOnClickListener(object : GKOnClickListener() {
            override fun onClick(viewId: Int, view: View) {
                // Dismissing while allowing state loss avoids an exception when the state has
                // already been saved.
                dismissAllowingStateLoss()
            }
        })
    }

    override fun onResume() {
        super.onResume()
        if (!refreshDataSuccessfullyForLastTime) {
            retrieveData()
        }
    }

    private fun retrieveData() {
        // Results are observed on the main thread because the subscriber touches the ViewPager.
        // The flag is set in `doOnCompleted`, after the list has been delivered.
        addSubscription(bindFragment<List<Example>?>(createRetrieveDataListObservable())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnCompleted {
                    refreshDataSuccessfullyForLastTime = true
                }
                .doOnError { refreshDataSuccessfullyForLastTime = false }
                .subscribe({ examples ->
                    if (dataHelper != null) {
                        // The helper's list is replaced and a fresh adapter is set, rather than
                        // notifying the existing one. If `clearData` has already nulled the
                        // helper, the result is ignored.
                        dataHelper?.setDataList(examples?.toMutableList())
                        topicExampleViewPager?.setAdapter(ExamplePagerAdapter(dataHelper))
                    }
                }, SimpleGKErrorHandler(activity)))
    }

    override fun saveInstanceState(outState: Bundle) {
        super.saveInstanceState(outState)
        val gson = Gson()
        outState.putBoolean(STATE_REFRESH_DATA_SUCCESSFULLY_FOR_LAST_TIME, refreshDataSuccessfullyForLastTime)
        // The whole helper, including its list, is saved so that `initData` can rebuild it with
        // `dataListDataHelperType`.
        outState.putString(STATE_DATA_HELPER, gson.toJson(dataHelper))
    }

    override fun clearData() {
        super.clearData()
        if (dataHelper != null) {
            // After this the helper is null, so later results skip the pager update and the saved
            // JSON holds no list.
            dataHelper!!.clearData()
            dataHelper = null
        }
    }

    /**
     * Subclasses return an `Observable` that emits the list; this class adds main-thread
     * observation, and the subclass chooses where the work runs.
     */
    protected abstract fun createRetrieveDataListObservable(): Observable<List<Example>?>

    companion object {

        // Bundle keys for the success flag and the serialised helper, used by both
        // `saveInstanceState` and `initData`.
        private val STATE_REFRESH_DATA_SUCCESSFULLY_FOR_LAST_TIME = "refresh-data-successfully-for-last-time"
    private val STATE_DATA_HELPER = "data-helper"
    }
}
