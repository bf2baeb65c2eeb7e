/*
 * Shows and edits a mentor's topic pricing. A refresh requests the current self pricing and the
 * meeting duration settings in parallel on the IO scheduler, zips the two results, hands them to a
 * SetTopicPriceDataHelper and redraws the list through SetTopicPriceAdapter. The helper is the
 * shared state: the adapter is built on it, event bus subscriptions filtered by pageId change it,
 * and it is saved to instance state as Gson JSON along with whether the last refresh succeeded.
 * Submitting first lets the helper validate, then PUTs the helper's updateSelfPricing and leaves
 * the page on success.
 */
package com.veltadex.mentor.feature.me.view.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.google.gson.Gson
import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.model.ZipData2
import com.veltadex.mentor.common.model.action.IgnoreThrowableAction1
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.common.model.helper.SharedPreferencesHelper
import com.veltadex.mentor.common.view.fragment.FDSwipeRefreshListFragment
import com.veltadex.mentor.common.view.util.ResUtil
import com.veltadex.mentor.feature.common.model.SimpleGKErrorHandler
import com.veltadex.mentor.feature.common.model.helper.AccountHelper
import com.veltadex.mentor.feature.me.model.SetTopicPriceDataHelper
import com.veltadex.mentor.feature.me.model.event.MeetSettingsDurationChangedEvent
import com.veltadex.mentor.feature.me.model.event.MeetSettingsOpenStateChangedEvent
import com.veltadex.mentor.feature.me.model.event.MeetSettingsPriceChangedEvent
import com.veltadex.mentor.feature.me.model.event.PopupPriceLimitVisibilityChangedBecauseOfClickEvent
import com.veltadex.mentor.feature.me.view.PriceSettingsItemDecoration
import com.veltadex.mentor.feature.me.view.adapter.SetTopicPriceAdapter
import com.veltadex.mentor.feature.me.view.popupwindow.PriceHelpPopupWindow
import com.veltadex.mentor.feature.mentor.controller.helper.MentorUtils
import com.veltadex.mentor.feature.sensorsanalytics.controller.util.AppClickUtils
import com.veltadex.mentor.mentorboardv1.Mentorboardv1NetManager
import com.veltadex.mentor.mentorboardv1.api.OPENBOARDApi
import com.veltadex.mentor.mentorboardv1.model.MeetDurationSettingsBoard
import com.veltadex.mentor.mentorv2.Mentorv2NetManager
import com.veltadex.mentor.mentorv2.api.SELFApi
import com.veltadex.mentor.mentorv2.model.SelfPricing

import java.util.concurrent.TimeUnit

import rx.Observable
import rx.functions.Func2
import rx.schedulers.Schedulers

class SetTopicPriceFragment : FDSwipeRefreshListFragment<SetTopicPriceAdapter>() {

    /**
     * Holds both the fetched pricing and the user's pending edits; initData guarantees it is
     * non-null afterwards, which createRecyclerAdapter and performSubmit rely on with non-null
     * assertions.
     */
    private var dataHelper: SetTopicPriceDataHelper? = null
    private var toolbarRightButton: TextView? = null
    private var tvBtnSubmit: TextView? = null

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        mode = "refresh"

        val dataHelperJsonString = savedInstanceState?.getString(INSTANCE_STATE_DATA_HELPER)
        // A non-null bundle without this key yields false, not null, so a restored page without a
        // saved flag counts as a failed refresh and onResume fetches again; a null bundle skips
        // the assignment.
        val refreshDataSuccessfullyForLastTime = savedInstanceState?.getBoolean(INSTANCE_STATE_REFRESH_DATA_SUCCESSFULLY_FOR_LAST_TIME)
        refreshDataSuccessfullyForLastTime ?.let {
            this.isRefreshDataSuccessfully = refreshDataSuccessfullyForLastTime
        }
        dataHelperJsonString ?.let {
            dataHelper = Gson().fromJson(dataHelperJsonString, SetTopicPriceDataHelper::class.java)
        }
        // Covers a first launch with no saved state, and a saved JSON string that Gson parsed to
        // null.
        if (dataHelper == null) {
            dataHelper = SetTopicPriceDataHelper()
        }

        saPV()
    }

    /**
     * Tracks one screen view, using the account tier both as the content name and, through
     * MentorUtils, as the content id.
     */
    private fun saPV() {
        SA_APP_VIEW_SCREEN_HELPER.viewScene = "我的定价"
        AccountHelper.getInstance().accountDetail.apply {
            SA_APP_VIEW_SCREEN_HELPER.contentId = MentorUtils.getTierId(tier)
            SA_APP_VIEW_SCREEN_HELPER.contentName = tier
        }
        SA_APP_VIEW_SCREEN_HELPER.track()
    }

    override fun getNoDataHintCustomViewId(): Int {
        return R.id.ll_empty
    }

    override fun getViewLayoutId(): Int {
        return R.layout.fragment_topic_price_setting
    }

    /**
     * Saves the flag and the helper as JSON so a recreated page keeps unsubmitted edits; if the
     * last refresh succeeded, onResume does not fetch again and overwrite them.
     */
    override fun saveInstanceState(outState: Bundle?) {
        super.saveInstanceState(outState)
        isRefreshDataSuccessfully?.let {
            outState?.putBoolean(INSTANCE_STATE_REFRESH_DATA_SUCCESSFULLY_FOR_LAST_TIME, it)
        }
        dataHelper?.let {
            outState?.putString(INSTANCE_STATE_DATA_HELPER, Gson().toJson(it))
        }
    }

    /**
     * Each subscription passes one event type to the matching handler on the helper; the pageId
     * filter drops events whose eventFilter belongs to another page, and IgnoreThrowableAction1 is
     * the error handler.
     */
    override fun initSubscription() {
        super.initSubscription()
        addSubscription(bindFragment(GKEventBus
                .createObservable(MeetSettingsOpenStateChangedEvent::class.java))
                .filter { event -> pageId == event.eventFilter }
                .subscribe({ event ->  dataHelper?.handleMeetSettingsOpenStateChangedEvent(event) }, IgnoreThrowableAction1()))

        addSubscription(bindFragment(GKEventBus
                .createObservable(MeetSettingsPriceChangedEvent::class.java))
                .filter { event -> pageId == event.eventFilter }
                .subscribe({ event ->  dataHelper?.handleMeetSettingsPriceChangedEvent(event) }, IgnoreThrowableAction1()))

        addSubscription(bindFragment(GKEventBus
                .createObservable(MeetSettingsDurationChangedEvent::class.java))
                .filter { event -> pageId == event.eventFilter }
                .subscribe({ event ->  dataHelper?.handleMeetSettingsDurationChangedEvent(event) }, IgnoreThrowableAction1()))

        addSubscription(bindFragment(GKEventBus
                .createObservable(PopupPriceLimitVisibilityChangedBecauseOfClickEvent::class.java))
                .filter { event -> pageId == event.eventFilter }
                .subscribe({ event ->  dataHelper?.handlePopupPriceLimitVisibilityChangedBecauseOfClickEvent(event) }, IgnoreThrowableAction1()))
    }

    /**
     * The adapter receives the same helper instance, so changes made by the event handlers appear
     * when the adapter rebuilds its items.
     */
    override fun createRecyclerAdapter(): SetTopicPriceAdapter {
        return SetTopicPriceAdapter(dataHelper!!, pageId, context!!)
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        initToolbar()

        setRecyclerViewBackgroundResource(R.color.color_white)
        recyclerView.addItemDecoration(PriceSettingsItemDecoration())

        // Pull-to-refresh is switched off; fetches start from onResume instead.
        swipeRefreshLayout.isEnabled = false

        tvBtnSubmit = findViewById(R.id.tv_btn_submit)
        tvBtnSubmit?.let { saSubmitButton(it) }
        tvBtnSubmit?.setOnClickListener(object : GKOnClickListener() {
            override fun onClick(viewId: Int, view: View?) {
                performSubmit()
            }
        })
        findViewById<TextView>(R.id.tv_btn_setting).also {
            saGoSettingButton(it)
        }.setOnClickListener(object : GKOnClickListener() {
            override fun onClick(viewId: Int, view: View?) {
                EditMyInformationFragment.newInstance().show()
            }
        })
    }

    private fun initToolbar() {
        toolbarRightButton = findViewById(R.id.text_view_bold_action)
        toolbarRightButton?.apply {
            resources.getDimensionPixelOffset(R.dimen.padding_20dp).also {
                setPadding(it, 0, it, 0)
            }
            setTextColor(ResUtil.getColor(context, R.color.color_222222))
            setText(R.string.price_help_entry)
            visibility = View.VISIBLE
            setOnClickListener(object : GKOnClickListener() {
                override fun onClick(viewId: Int, view: View?) {
                    PriceHelpFragment.newInstance().show()
                }
            })

            // A stored value that is null or false both count as not yet shown, so the help popup
            // is scheduled 300 ms after the toolbar is set up, on the button's own handler.
            if (SharedPreferencesHelper.getBoolean(SP_KEY_PRICE_HELP) != true) {
                postDelayed(popupWindowRunnable, 300)
            }
        }
    }

    /**
     * Stores the flag before showing, so the popup appears only once for as long as the preference
     * keeps that value.
     */
    private val popupWindowRunnable = object : Runnable {
        override fun run() {
            if (toolbarRightButton != null) {
                SharedPreferencesHelper.putBoolean(SP_KEY_PRICE_HELP, true)
                PriceHelpPopupWindow(context!!).showAsDropDownCenter(toolbarRightButton!!)
            }
        }
    }

    override fun clearView() {
        super.clearView()
        // Removes a popup runnable that is still pending so it cannot run after the view is
        // cleared.
        toolbarRightButton?.removeCallbacks(popupWindowRunnable)
    }

    /**
     * Attaches click tracking to the confirm button, with its label as element_content.
     */
    private fun saSubmitButton(view: View) {
        var hashMap = HashMap<String, Any?>()
        hashMap["element_content"] = "确认"
        AppClickUtils.bindSaAppViewScreenHelper(view, SA_APP_VIEW_SCREEN_HELPER, hashMap)
    }

    private fun saGoSettingButton(view: View) {
        var hashMap = HashMap<String, Any?>()
        hashMap["element_content"] = "去设置"
        AppClickUtils.bindSaAppViewScreenHelper(view, SA_APP_VIEW_SCREEN_HELPER, hashMap)
    }

    /**
     * isRefreshDataSuccessfully is null before any fetch and false after a failed one; in both
     * cases a refresh runs after a 300 ms timer, and on every later resume until one succeeds.
     */
    override fun onResume() {
        super.onResume()
        if (isRefreshDataSuccessfully != true) {
            addSubscription(bindFragment(Observable.timer(300, TimeUnit.MILLISECONDS))
                    .subscribe({ refresh() }, IgnoreThrowableAction1()))
        }
    }

    override fun refreshData() {
        retrieveData()
    }

    /**
     * zip emits only once both requests have emitted; an error from either one fails the whole
     * stream. Then the flag is set to false and SimpleGKErrorHandler handles the error, while
     * doAfterTerminate stops the loading indicator on both success and failure.
     */
    private fun retrieveData() {
        addSubscription(bindFragment(Observable.zip(
                retrieveSelfPrice(),
                retrieveMeetDurationSettingsList(),
                Func2<SelfPricing, MeetDurationSettingsBoard, ZipData2<SelfPricing, MeetDurationSettingsBoard>> { t1, t2 ->
                    ZipData2(t1, t2)
                }))
                .doOnCompleted { isRefreshDataSuccessfully = true }
                .doOnError { isRefreshDataSuccessfully = false }
                .doAfterTerminate { stopRefreshingAndLoadingMore() }
                .subscribe({ data ->
                    dataHelper?.setSelfPrice(data.data1, context!!)
                    // The pricing and the duration settings are both applied before updateView, so
                    // the list is drawn once, from complete data.
                    dataHelper?.setMeetDurationSettingsList(data.data2)
                    updateView()
                }, SimpleGKErrorHandler(this)))
    }

    /**
     * Subscribed on Schedulers.io; zip combines it with the duration request.
     */
    private fun retrieveSelfPrice(): Observable<SelfPricing> {
        var observable = Mentorv2NetManager.getInstance().create(SELFApi::class.java)
                .getSelfPricing(null)
                .subscribeOn(Schedulers.io())

        return observable
    }

    private fun retrieveMeetDurationSettingsList(): Observable<MeetDurationSettingsBoard> {
        var observable = Mentorboardv1NetManager.getInstance().create(OPENBOARDApi::class.java)
                .getMeetDurationSettings()
                .subscribeOn(Schedulers.io())

        return observable
    }

    /**
     * check returns a message when the input is invalid and null when it is valid. With a message,
     * it is shown as a toast, the list is redrawn with the stronger edit text background, and no
     * request is sent.
     */
    private fun performSubmit() {
        dataHelper?.check()?.let {
            showShortToast(it)
            updateRecyclerView(true)
            return
        }

        var updateSelfPricing = dataHelper!!.updateSelfPricing
        var observable = Mentorv2NetManager.getInstance().create(SELFApi::class.java)
                .putSelfPricing(null, updateSelfPricing)
                .subscribeOn(Schedulers.io())
        // bindFragment returns a new observable, so the result has to be reassigned before
        // subscribing.
        observable = bindFragment(observable)
        // The subscription is only registered if subscribe returns non-null; the loading indicator
        // stops whether the PUT succeeds or fails.
        observable.doAfterTerminate { stopRefreshingAndLoadingMore() }
                .subscribe({ submitSuccess() }, SimpleGKErrorHandler(this))
                ?.let { addSubscription(it) }
    }

    /**
     * Shows a success toast, then leaves the page through back.
     */
    private fun submitSuccess() {
        showShortToast("修改成功")
        back()
    }

    /**
     * INVISIBLE keeps the submit button's layout space while hiding it when the pricing has no
     * topics, or when pricing is missing.
     */
    private fun updateView() {
        updateRecyclerView()
        if (dataHelper?.selfPricing?.topics.isNullOrEmpty()) {
            tvBtnSubmit?.visibility = View.INVISIBLE
        } else {
            tvBtnSubmit?.visibility = View.VISIBLE
        }
    }

    /**
     * The null checks cover calls made before the view or adapter exists; the flag is true only on
     * the failed-validation path in performSubmit.
     */
    private fun updateRecyclerView(strongerEditTexBg: Boolean = false) {
        if (recyclerView != null && recyclerAdapter != null) {
            recyclerAdapter.updateItemInfoListManually(strongerEditTexBg)
        }
    }

    companion object {
        /**
         * Bundle keys for the saved helper JSON and the refresh flag, and the SharedPreferences
         * key that records the help popup was shown.
         */
        private const val INSTANCE_STATE_DATA_HELPER = "data-helper"
        private const val INSTANCE_STATE_REFRESH_DATA_SUCCESSFULLY_FOR_LAST_TIME = "refresh-data-successfully-for-last-time"
        private const val SP_KEY_PRICE_HELP = "price_help"

        fun newInstance(): SetTopicPriceFragment {
            return SetTopicPriceFragment()
        }
    }

}
