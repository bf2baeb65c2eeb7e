/*
 * Shows the personal-center list, whose header data comes from three network calls and whose rows
 * open other screens. initData builds or restores a PersonalCenterDataHelper; the adapter reads
 * it, and saveInstanceState writes it back as JSON. refreshData starts retrieveAllData, which zips
 * the account detail, the simple balance and the old-version balance and records a success flag
 * and any errors for each source. updateDataHelper then folds the results into the helper and
 * redraws. Event-bus subscriptions refresh, clear or redraw on login, logout, withdrawal, remark
 * and review-status events, and route item clicks to handleItemClickEvent.
 */
package com.veltadex.mentor.feature.me.view.fragment

import android.os.Bundle
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.veltadex.mentor.R
import com.veltadex.mentor.common.model.ZipData3
import com.veltadex.mentor.common.model.action.IgnoreThrowableAction1
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.common.model.helper.SharedPreferencesHelper
import com.veltadex.mentor.common.view.fragment.FDSwipeRefreshListFragment
import com.veltadex.mentor.common.view.fragment.GKFragment
import com.veltadex.mentor.feature.balance.model.WithdrawSuccessfullyEvent
import com.veltadex.mentor.feature.balance.model.buildWalletUrlWithSa
import com.veltadex.mentor.feature.browser.view.fragment.NewBrowserFragment
import com.veltadex.mentor.feature.collection.view.fragment.CollectListFragment
import com.veltadex.mentor.feature.common.model.SimpleGKErrorHandler
import com.veltadex.mentor.feature.common.model.event.LoginSuccessfullyEvent
import com.veltadex.mentor.feature.common.model.event.LogoutSuccessfullyEvent
import com.veltadex.mentor.feature.common.model.helper.AccountHelper
import com.veltadex.mentor.feature.customerservice.model.event.ContactCustomerServiceEvent
import com.veltadex.mentor.feature.homepage.view.controller.CommissionPolicyHelper
import com.veltadex.mentor.feature.login.view.fragment.BrowserFragment
import com.veltadex.mentor.feature.login.view.fragment.SettingsFragment
import com.veltadex.mentor.feature.main.model.event.OnPageSelectedEvent
import com.veltadex.mentor.feature.me.model.PersonalCenterDataHelper
import com.veltadex.mentor.feature.me.model.event.PersonalCenterItemClickEvent
import com.veltadex.mentor.feature.me.model.event.RefreshReviewStatusEvent
import com.veltadex.mentor.feature.me.model.event.UpdateItemRemark
import com.veltadex.mentor.feature.me.view.adapter.PersonalCenterAdapter
import com.veltadex.mentor.feature.me.view.popupwindow.CollectPopupWindowHelper
import com.veltadex.mentor.feature.mentor.view.fragment.MentorInfoFragment
import com.veltadex.mentor.feature.sensorsanalytics.controller.helper.SaAppViewScreenHelper
import com.veltadex.mentor.feature.sensorsanalytics.controller.util.AppClickUtils
import com.veltadex.mentor.mentorbankv1.MentorBankv1NetManager
import com.veltadex.mentor.mentorbankv1.model.Balance
import com.veltadex.mentor.mentorold.MentoroldNetManager
import com.veltadex.mentor.mentorold.api.OLDApi
import com.veltadex.mentor.mentorv1.Mentorv1NetManager
import com.veltadex.mentor.mentorv1.api.SELFApi
import com.veltadex.mentor.mentorv1.model.AccountDetail
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Func3
import rx.schedulers.Schedulers

class PersonalCenterFragment : FDSwipeRefreshListFragment<PersonalCenterAdapter>() {

    /**
     * Set only in updateDataHelper, and true only when all three sources succeeded in the same
     * refresh. It is saved across recreation, and refreshAutomatically checks it, so a partial
     * failure makes the next resume or show try again.
     */
    private var refreshDataSuccessfullyForLastTime: Boolean = false

    /**
     * Shared with the adapter through createRecyclerAdapter, so initData must assign it before the
     * adapter is built, or the adapter gets null.
     */
    private var dataHelper: PersonalCenterDataHelper? = null
    /**
     * Read from the arguments set by newInstance; the page-selected filter ignores events while
     * this is null.
     */
    private var tabId: Int? = null

    // 账号
    private var refreshAccountDetailSuccessfullyForLastTime: Boolean = false
    // 简单余额
    private var refreshAccountBalanceSuccessfullyForLastTime: Boolean = false
    // 老版本余额
    private var refreshAccountOldBalanceSuccessfullyForLastTime: Boolean = false

    /**
     * Collects errors from the account and simple-balance requests during one zip.
     * updateDataHelper drains it in arrival order after the data has been applied. Old-balance
     * errors are never added.
     */
    private val throwableList = ArrayList<Throwable>()

    /**
     * Gson needs the full generic Type for reflection, so the TypeToken subclass captures it at
     * runtime.
     */
    private fun getDataListDataHelperType(): Type {
        return object : TypeToken<PersonalCenterDataHelper?>() {}.type
    }

    private fun createDataListDataHelper(): PersonalCenterDataHelper {
        return PersonalCenterDataHelper()
    }

    override fun createRecyclerAdapter(): PersonalCenterAdapter {
        return PersonalCenterAdapter(dataHelper, activity)
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // Stays null when the fragment was created without arguments.
        tabId = arguments?.getInt(ARG_TAB_ID)
        if (savedInstanceState == null) {
            //正常创建过程
            mode = "refresh"
            refreshDataSuccessfullyForLastTime = false
            dataHelper = createDataListDataHelper()
        } else {
            //重建过程
            val gson = Gson()
            // The keys must match those written in saveInstanceState, or restoration silently
            // falls back to the defaults.
            mode = savedInstanceState.getString("mode", "refresh")
            refreshDataSuccessfullyForLastTime = savedInstanceState.getBoolean("refresh-data-successfully-for-last-time", false)
            try {
                // A missing "data-helper" string makes Gson return null, and malformed JSON
                // throws; the finally block handles both cases.
                dataHelper = gson.fromJson(savedInstanceState.getString("data-helper"), getDataListDataHelperType())
            } catch (e: JsonSyntaxException) {
            } finally {
                // Guarantees a non-null helper after recreation, whatever the saved JSON held.
                if (dataHelper == null) {
                    dataHelper = createDataListDataHelper()
                }
            }
        }
        dataHelper?.apply {
            // Always overwritten from the current account, so a restored snapshot cannot show a
            // stale account after a login change.
            accountDetail = AccountHelper.getInstance().accountDetail
        }
    }

    override fun initSubscription() {
        super.initSubscription()
        // 刷新审核状态
        addSubscription(bindFragment(GKEventBus.createObservable(RefreshReviewStatusEvent::class.java))
                .subscribe({
                    refresh()
                }, { IgnoreThrowableAction1() }))
        // 监听点击事件
        addSubscription(bindFragment(GKEventBus.createObservable(PersonalCenterItemClickEvent::class.java))
                .subscribe({
                    handleItemClickEvent(it.itemId)
                }, { IgnoreThrowableAction1() }))
        // 订阅登录成功事件
        addSubscription(bindFragment(GKEventBus.createObservable(LoginSuccessfullyEvent::class.java))
                .subscribe({
                    // 更新账号信息
                    dataHelper?.apply {
                        accountDetail = AccountHelper.getInstance().accountDetail
                    }
                    updateRecyclerView()
                    refresh()
                }, { IgnoreThrowableAction1() }))
        // 订阅登出成功事件
        addSubscription(bindFragment(GKEventBus.createObservable(LogoutSuccessfullyEvent::class.java))
                .subscribe({
                    // 清空数据
                    dataHelper?.clearData()
                    updateRecyclerView()
                }, { IgnoreThrowableAction1() }))
        // 监听当前页被选择事件
        addSubscription(bindFragment(GKEventBus.createObservable(OnPageSelectedEvent::class.java))
                .filter { event -> (parentFragment as? GKFragment)?.let { fragment -> fragment.pageId == event.pageId && tabId != null && tabId == event.tabId } ?: false }
                .subscribe({
                    // Repositions the collect popup against this list each time the tab becomes
                    // visible, then records a screen view.
                    CollectPopupWindowHelper.updatePopupWindowView(recyclerView)
                    SaAppViewScreenHelper().apply {
                        viewScene = "我的"
                        track()
                    }
                }, IgnoreThrowableAction1()))
        // 监听备注变化事件
        addSubscription(bindFragment(GKEventBus.createObservable(UpdateItemRemark::class.java))
                .subscribe({
                    updateRecyclerView()
                }, { IgnoreThrowableAction1() }))
        // 提现成功后，刷新
        addSubscription(bindFragment(GKEventBus.createObservable(WithdrawSuccessfullyEvent::class.java))
                .subscribe({
                    refresh()
                }, IgnoreThrowableAction1()))
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        setRecyclerViewBackgroundResource(R.color.color_white)
    }

    /**
     * The request runs on the IO scheduler; callers move results to the main thread before they
     * touch fragment state.
     */
    private fun getAccountObservable(): Observable<AccountDetail?> {
        return Mentorv1NetManager.getInstance()
                .create(SELFApi::class.java)
                .getSelf(null)
                .subscribeOn(Schedulers.io())
    }

    /**
     * Same shape as getAccountObservable, but it uses the bank-v1 SELFApi, which shares its simple
     * name with the v1 API.
     */
    private fun getAccountBalanceObservable(): Observable<Balance?> {
        return MentorBankv1NetManager.getInstance()
                .create(com.veltadex.mentor.mentorbankv1.api.SELFApi::class.java)
                .getSelf(null)
                .subscribeOn(Schedulers.io())
    }

    private fun retrieveOldBalance(): Observable<Int> {
        return MentoroldNetManager.getInstance()
                .create(OLDApi::class.java)
                .getUserFundAccount(null)
                .subscribeOn(Schedulers.io())
                .map { it?.balance ?: 0 }
    }

    /**
     * Each source observes on the main thread before its side effects, so the flags and
     * throwableList are touched on one thread. Each onErrorReturn turns a failure into a null
     * item, so zip still emits one combined value instead of failing as a whole.
     */
    private fun retrieveAllData() {
        addSubscription(bindFragment(
                Observable.zip(
                        getAccountObservable()
                                .observeOn(AndroidSchedulers.mainThread())
                                .doOnNext { //取得账号信息成功
                                    // A null item also counts as success here; only an error
                                    // clears the flag.
                                    refreshAccountDetailSuccessfullyForLastTime = true
                                }
                                .doOnError { //取得账号信息失败
                                    refreshAccountDetailSuccessfullyForLastTime = false
                                    // Kept for reporting later rather than passed on, because
                                    // onErrorReturn below swallows the error.
                                    throwableList.add(it)
                                }
                                .onErrorReturn {
                                    //避免后续操作流中断
                                    null
                                },
                        getAccountBalanceObservable()
                                .observeOn(AndroidSchedulers.mainThread())
                                .doOnNext { // 取得简单余额信息成功
                                    refreshAccountBalanceSuccessfullyForLastTime = true
                                }
                                .doOnError { // 取得简单余额信息失败
                                    refreshAccountBalanceSuccessfullyForLastTime = false
                                    throwableList.add(it)
                                }
                                .onErrorReturn {
                                    //避免后续操作流中断
                                    null
                                },
                        retrieveOldBalance()
                                .observeOn(AndroidSchedulers.mainThread())
                                .doOnNext { // 取得老版余额信息成功
                                    refreshAccountOldBalanceSuccessfullyForLastTime = true
                                }
                                .doOnError { // 取得老版余额信息失败，不上报错误
                                    // Only the flag changes here; this failure is never shown to
                                    // the user, but it still blocks the balance update and the
                                    // overall success flag.
                                    refreshAccountOldBalanceSuccessfullyForLastTime = false
                                }
                                .onErrorReturn {
                                    //避免后续操作流中断
                                    null
                                },
                        Func3 { accountDetail: AccountDetail?, balance: Balance?, oldBalance: Int? -> ZipData3(accountDetail, balance, oldBalance) }
                )
        )
                .doAfterTerminate {
                    // Runs on success, error and empty completion alike, so the refresh indicator
                    // always stops even if zip emits nothing.
                    stopRefreshingAndLoadingMore()
                }
                .subscribe({
                    updateDataHelper(it)
                }, SimpleGKErrorHandler(this)))
    }

    private fun updateDataHelper(zipData3: ZipData3<AccountDetail?, Balance?, Int?>) {
        // All three flags must be true. For example, account and balance succeeding while the old
        // balance fails gives false, which makes the next resume retry.
        refreshDataSuccessfullyForLastTime =
                refreshAccountDetailSuccessfullyForLastTime
                        && refreshAccountBalanceSuccessfullyForLastTime
                        && refreshAccountOldBalanceSuccessfullyForLastTime
        // Passes the same combined result to the base list fragment.
        setRefreshDataSuccessfully(refreshDataSuccessfullyForLastTime)
        updateData(zipData3)

        //处理所有异常
        if (throwableList.isNotEmpty()) {
            // A single handler is reused for the whole backlog. Removing from index 0 reports the
            // errors in the order they arrived and leaves the list empty for the next refresh.
            val simpleGKErrorHandler = SimpleGKErrorHandler(this)
            do {
                simpleGKErrorHandler.call(throwableList.removeAt(0))
            } while (throwableList.isNotEmpty())
        }
    }

    private fun updateData(zipData3: ZipData3<AccountDetail?, Balance?, Int?>) {
        // Skips every update if the account became invalid while the requests were in flight, for
        // example after a logout.
        val isAccountValid = AccountHelper.getInstance().isAccountValid
        if (isAccountValid) {
            // 更新账号
            if (refreshAccountDetailSuccessfullyForLastTime) {
                // Written only on success, so a failed fetch keeps the previous account instead of
                // replacing it with the null from onErrorReturn.
                dataHelper?.accountDetail = zipData3.data1
                // Also persisted through AccountHelper, so other screens that read the account see
                // the refreshed detail.
                AccountHelper.getInstance().writeAccountDetail(zipData3.data1)
                showAdOrCommissionPolicyDialog()
            }
            // 更新余额
            if (refreshAccountBalanceSuccessfullyForLastTime && refreshAccountOldBalanceSuccessfullyForLastTime) {
                // Both balance sources must succeed; null parts count as 0. For example, a balance
                // of 250 and an old balance of 3 give 250 + 100 × 3 = 550.
                dataHelper?.balance = (zipData3.data2?.balance ?: 0) + 100 * (zipData3.data3 ?: 0)
            }

            // Redraws only when something was actually written above; if all sources failed, the
            // list keeps its last state.
            if (refreshAccountDetailSuccessfullyForLastTime || (refreshAccountBalanceSuccessfullyForLastTime && refreshAccountOldBalanceSuccessfullyForLastTime)) {
                updateRecyclerView()
            }
        }
    }

    private fun showAdOrCommissionPolicyDialog() {
        // 行家且尚未保存过用户时，获取返佣政策
        if (!CommissionPolicyHelper.hasSavedUser() && AccountHelper.getInstance().isMentor) {
            // Checked after every successful account refresh, so the policy is requested until
            // CommissionPolicyHelper reports a saved user.
            CommissionPolicyHelper.getCommissionPolicy(this)
        }
    }

    override fun refreshData() {
        val isAccountValid = AccountHelper.getInstance().isAccountValid
        // Without a valid account no request is made, but the indicator still has to stop, or the
        // list would keep spinning.
        if (isAccountValid) {
            retrieveAllData()
        } else {
            stopRefreshingAndLoadingMore()
        }
    }

    override fun onResume() {
        super.onResume()
        // Guards against refreshing when the fragment resumes while it is hidden; onShow covers
        // the case where it becomes visible later.
        if (isVisible) {
            refreshAutomatically()
        }
    }

    override fun onShow() {
        super.onShow()
        refreshAutomatically()
    }

    private fun updateRecyclerView() {
        if (recyclerView != null && recyclerAdapter != null) {
            // Both views must exist, because events can arrive before the view is created or after
            // it is destroyed.
            recyclerAdapter?.notifyDataSetChangedManual()
        }
    }

    override fun saveInstanceState(outState: Bundle) {
        super.saveInstanceState(outState)
        val gson = Gson()
        outState.putString("mode", mode)
        outState.putBoolean("refresh-data-successfully-for-last-time", refreshDataSuccessfullyForLastTime)
        // The helper is stored as JSON; initData reads it back with the same key and the TypeToken
        // type.
        outState.putString("data-helper", gson.toJson(dataHelper))
    }

    override fun clearData() {
        super.clearData()
        // Clears the shared helper as well, so the adapter stops showing the old account and
        // balance.
        dataHelper?.clearData()
    }

    private fun refreshAutomatically() {
        if (!refreshDataSuccessfullyForLastTime) {
            // A zero-delay timer still delivers on a later tick and is bound to the fragment, so
            // refresh runs outside the current lifecycle callback and is dropped if the fragment
            // goes away.
            addSubscription(bindFragment(Observable
                    .timer(0, TimeUnit.MILLISECONDS))
                    .subscribe({
                        refresh()
                    }, IgnoreThrowableAction1()))
        }
    }

    /**
     * 处理 item clickEvent, 统一在一个 Fragment 中处理
     */
    private fun handleItemClickEvent(itemId: Int) {
        // Item ids come from PersonalCenterItemClickEvent. Ids with no branch are ignored, and the
        // guarded branches open their screen only when isAccountValidAuto returns true.
        when (itemId) {
            -1 -> {
                NewBrowserFragment.newInstance(buildWalletUrlWithSa(), "钱包").show()
            }
            1 -> {
                if (AccountHelper.getInstance().isAccountValidAuto("")) {
                    SetTopicPriceFragment.newInstance().show()
                }
            }
            2 -> {
                BrowserFragment.newInstance("成为行家", getBecomeMentorUrl(), false).show()
            }
            3 -> {
                if (AccountHelper.getInstance().isAccountValidAuto("login_source_personal_center")) {
                    MentorOrderPagerFragment.newInstance().show()
                }
            }
            4 -> {
                if (AccountHelper.getInstance().isAccountValidAuto("login_source_personal_center")) {
                    UserOrderPagerFragment.newInstance().show()
                }
            }
            5 -> {
                if (AccountHelper.getInstance().isAccountValidAuto("login_source_personal_center")) {
                    CollectListFragment.newInstance().show()
                }
            }
            6 -> {
                if (AccountHelper.getInstance().isAccountValidAuto("login_source_personal_center")) {
                    SettingsFragment.newInstance().show()
                }
            }
            7 -> {
                HelpFragment.newInstance()
                        .show()
            }
            8 -> {
                GKEventBus.post(ContactCustomerServiceEvent(saFrom = "my_kefu"))
                AppClickUtils.track(SA_APP_VIEW_SCREEN_HELPER, hashMapOf<String, Any>("element_content" to "在线客服"))
            }
            9 -> {
                if (AccountHelper.getInstance().isAccountValidAuto("login_source_personal_center")) {
                    // The flag is cleared before the profile opens, and only once the account
                    // check has passed.
                    SharedPreferencesHelper.putBoolean("is_first_login_for_personal_center", false)

                    AccountHelper.getInstance().apply {
                        MentorInfoFragment.newInstance(accountDetail.uid).show()
                    }
                }
            }
        }
    }

    private fun getBecomeMentorUrl(): String {
        return "https://www.app-vendor.example/falcon/mobile/apply_mentor"
    }

    companion object {
        private const val ARG_TAB_ID = "tab-id"
        /**
         * The tabId is the only argument; initData reads it back, and the page-selected filter
         * matches against it.
         */
        fun newInstance(tabId: Int): PersonalCenterFragment {
            val args = Bundle().apply {
                putInt(ARG_TAB_ID, tabId)
            }
            return PersonalCenterFragment().apply {
                arguments = args
            }
        }
    }
}
