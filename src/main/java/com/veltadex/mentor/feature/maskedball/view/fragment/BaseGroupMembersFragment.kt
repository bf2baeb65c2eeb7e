/*
 * Serves as the base for screens listing an application's group members, combining the application
 * detail with a request each subclass supplies through onRequestData. retrieveData zips both,
 * stores the detail as a side effect and reports success through handlers given this fragment;
 * onResume schedules it after 300 ms until the success flag is set. The flag and the detail,
 * serialized as JSON with Gson, survive state saving, so a recreated fragment redraws in initView
 * without fetching again. maskedBallMenuHelper is never assigned here, so menu updates happen only
 * if a subclass sets it.
 */
package com.veltadex.mentor.feature.maskedball.view.fragment

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.veltadex.mentor.R
import com.veltadex.mentor.common.rx.action.DefaultErrorAction
import com.veltadex.mentor.common.view.fragment.FDFragment
import com.veltadex.mentor.feature.common.model.SimpleGKErrorHandler as ErrorHandler
import com.veltadex.mentor.feature.common.model.util.ArgumentsUtils
import com.veltadex.mentor.feature.maskedball.view.helper.MaskedBallMenuHelper
import com.veltadex.mentor.feature.maskedball.view.helper.MaskedBallToolbarHelper
import com.veltadex.mentor.mentorflashtalkv2.Mentorflashtalkv2NetManager as ApiClient
import com.veltadex.mentor.mentorflashtalkv2.api.FlashTalkApi
import com.veltadex.mentor.mentorflashtalkv2.model.ApplicationDetail
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Func2
import rx.schedulers.Schedulers
import java.util.concurrent.TimeUnit

abstract class BaseGroupMembersFragment : FDFragment() {

    companion object {
        const val PARAM_APPLICATION_ID = "param_application_id"
        private const val RETRIEVE_DATA_STATE_KEY = "retrieve_data_state_key"
        private const val APPLICATION_DETAIL_KEY = "application_detail_key"

        fun newArguments(applicationId: String?): Bundle {
            return ArgumentsUtils.newArguments(applicationId, null, null, null, null, null)
        }
    }

    protected var recyclerView: RecyclerView? = null

    internal var applicationDetail: ApplicationDetail? = null

    protected var maskedBallMenuHelper: MaskedBallMenuHelper? = null

    private var toolbarHelper: MaskedBallToolbarHelper? = null

    internal var isRetrieveDataSuccessful: Boolean = false

    /**
     * Prefers the id of the loaded detail and falls back to the PARAM_APPLICATION_ID argument; it
     * is null when neither is present.
     */
    protected val applicationId: String?
        get() {
            var applicationId: String? = null
            applicationDetail?.let {
                applicationId = it.getId()
            }
            if (applicationId != null) {
                return applicationId
            }
            arguments?.let {
                applicationId = it.getString(PARAM_APPLICATION_ID)
            }
            return applicationId
        }

    protected val isFeedback: Boolean?
        get() = applicationDetail?.getIsFeedback()

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // Without saved state the flag starts false, so onResume triggers a fetch.
        isRetrieveDataSuccessful = savedInstanceState?.getBoolean(RETRIEVE_DATA_STATE_KEY)
                ?: false
        val stringData = savedInstanceState?.getString(APPLICATION_DETAIL_KEY)
        // A missing key leaves the detail null, since saveInstanceState writes it only when a
        // detail was loaded.
        applicationDetail = stringData?.let {
            Gson().fromJson(it, ApplicationDetail::class.java)
        }
        toolbarHelper = MaskedBallToolbarHelper(this)
    }

    override fun saveInstanceState(bundle: Bundle?) {
        super.saveInstanceState(bundle)
        bundle?.putBoolean(RETRIEVE_DATA_STATE_KEY, isRetrieveDataSuccessful)
        applicationDetail?.let {
            bundle?.putString(APPLICATION_DETAIL_KEY, Gson().toJson(it))
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        toolbarHelper?.initView()
        recyclerView = findViewById(R.id.recycler_view)
        recyclerView?.setHasFixedSize(true)
        // With a restored success flag, the view is redrawn from the restored detail and onResume
        // skips the fetch.
        if (isRetrieveDataSuccessful) {
            updateView()
        }
    }

    override fun initSubscription() {
        super.initSubscription()
        maskedBallMenuHelper?.initSubscription()
    }

    override fun onResume() {
        super.onResume()
        if (!isRetrieveDataSuccessful) {
            // Waits 300 ms before DelayedRetrieveSubscriber runs; because this is in onResume,
            // each resume before a success schedules another attempt.
            addSubscription(bindFragment(Observable.
                    timer(300, TimeUnit.MILLISECONDS)).
                    subscribe(DelayedRetrieveSubscriber(this), DefaultErrorAction()))
        }
    }

    override fun clearData() {
        super.clearData()
        maskedBallMenuHelper = null
    }

    internal fun retrieveData() {
        val source: Observable<Unit> =
                Observable.zip(getApplicationObservable(), onRequestData(), Func2<ApplicationDetail, Unit, Unit> { _, _ -> })
        addSubscription(bindFragment(source)
                .doOnNext(ViewStateAction<Unit>(this))
                .onErrorResumeNext(ErrorCaptureFunc(this))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(ResultSuccessAction(this))
                .subscribe(ResultSuccessSubscriber(this), ErrorHandler(this)))
    }

    internal open fun updateView() {
        // The toolbar only learns whether a detail exists; the menu gets the content id,
        // application id, a null third value, title, category and type, all null when no detail is
        // loaded.
        toolbarHelper?.updateToolbar(applicationDetail != null)
        maskedBallMenuHelper?.updateMenu(
                applicationDetail?.getContent()?.getId(),
                applicationDetail?.getId(),
                null,
                applicationDetail?.getContent()?.getTitle(),
                applicationDetail?.getContent()?.getCategory(),
                applicationDetail?.getType())
    }

    protected fun getApplicationObservable(): Observable<ApplicationDetail> {
        val applicationId = applicationId
        return if (applicationId != null && applicationId.length > 0) {
            ApiClient.getInstance()
                    .create(FlashTalkApi::class.java)
                    .getApplicationDetail(null, applicationId)
                    .subscribeOn(Schedulers.io())
                    .doOnNext { applicationDetail = it }
        } else {
            // A null or empty id fails the stream at once instead of calling the API, and through
            // the zip this also drops the subclass's result.
            Observable.error(NullPointerException("applicationId must not null"))
        }
    }

    /**
     * The observable must emit at least once for retrieveData to emit, because a source that
     * completes without emitting leaves zip with nothing to pass on.
     */
    abstract fun onRequestData(): Observable<Unit>

    internal fun saPV(applicationDetail: ApplicationDetail?) {
        applicationDetail?.let {
            // Sets the screen labels on the shared tracker before tracking with the content id and
            // title; nothing is tracked when the detail is null.
            SA_APP_VIEW_SCREEN_HELPER.viewScene = "局介绍"
            SA_APP_VIEW_SCREEN_HELPER.scene = "快闪聊天"
            val content = it.getContent()
            SA_APP_VIEW_SCREEN_HELPER.track(newContentId = content?.getId(), newContentName = content?.getTitle())
        }
    }
}
