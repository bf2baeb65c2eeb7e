/*
 * Shows a wallet screen with a total balance and two separate balances, each read from a different
 * backend, and opens the history, withdrawal and help screens from it. `refresh` fetches both
 * balances in parallel on the IO scheduler and moves results to the main thread. It zips them into
 * one pair so `updateDataHelper` runs once per refresh, after both requests have finished or
 * failed. The balances live in `BalanceDataHelper`, which is saved to and restored from the
 * instance-state bundle as JSON. A WeChat binding flow starts when a withdraw attempt finds no
 * bound account. It resumes when an OAuth event for this page arrives, exchanges the code for a
 * token, posts the binding, and then opens the withdraw screen.
 */
package com.veltadex.mentor.feature.balance.view.fragment

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.controller.helper.PermissionsRequestHelper
import com.veltadex.mentor.common.model.ZipData2
import com.veltadex.mentor.common.model.action.CatchThrowableAction1
import com.veltadex.mentor.common.model.action.IgnoreThrowableAction1
import com.veltadex.mentor.common.model.event.WeixinOAuthBackEvent
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.common.model.helper.SharedPreferencesHelper
import com.veltadex.mentor.common.view.fragment.FDFragment
import com.veltadex.mentor.common.view.util.BooleanUtils
import com.veltadex.mentor.feature.balance.model.WithdrawSuccessfullyEvent
import com.veltadex.mentor.feature.balance.model.datahelper.BalanceDataHelper
import com.veltadex.mentor.feature.balance.view.AboutWithdrawDialogFragment
import com.veltadex.mentor.feature.common.model.SimpleGKErrorHandler
import com.veltadex.mentor.feature.common.model.SimpleGKOldErrorHandler
import com.veltadex.mentor.feature.common.model.helper.AccountHelper
import com.veltadex.mentor.feature.common.model.util.ArgumentsUtils
import com.veltadex.mentor.feature.common.model.util.PriceUtils
import com.veltadex.mentor.feature.customerservice.model.event.ContactCustomerServiceEvent
import com.veltadex.mentor.feature.me.view.dialogfragment.RemindBindWeixinDialog
import com.veltadex.mentor.feature.sensorsanalytics.controller.util.AppClickUtils
import com.veltadex.mentor.feature.weixin.controller.helper.WeixinHelper
import com.veltadex.mentor.feature.weixin.model.WeixinToken
import com.veltadex.mentor.mentorauthv1.model.WeixinAccessToken
import com.veltadex.mentor.mentorauthv2.Mentorauthv2NetManager
import com.veltadex.mentor.mentorauthv2.api.AUTHENTICATIONApi
import com.veltadex.mentor.mentorauthv2.model.Authentication
import com.veltadex.mentor.mentorauthv2.model.BindStatus
import com.veltadex.mentor.mentorbankv1.MentorBankv1NetManager
import com.veltadex.mentor.mentorbankv1.api.SELFApi
import com.veltadex.mentor.mentorold.MentoroldNetManager
import com.veltadex.mentor.mentorold.api.OLDApi
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.functions.Func1
import rx.functions.Func2
import rx.schedulers.Schedulers
import java.util.HashMap
import java.util.concurrent.TimeUnit

/**
 * 钱包
 */
class BalanceFragment(): FDFragment() {

    /**
     * Assigned in `initView` and nulled in `clearView`, so every write goes through a safe call
     * and is skipped while the view is gone.
     */
    private var textViewTotalBalance: TextView? = null
    private var textViewNewBalance: TextView? = null
    private var textViewOldBalance: TextView? = null

    /**
     * Holds the three balances shown on screen. It is persisted as JSON under "data-helper" and
     * set to null by `clearData`.
     */
    private var dataHelper: BalanceDataHelper? = null
    /**
     * True only when both requests of the last refresh succeeded. While it is false,
     * `refreshAutomatically` fetches again on every resume or show. It is kept across recreation.
     */
    private var refreshDataSuccessfullyForLastTime: Boolean = false
    /**
     * Set by the stream operators before the zip emits, then read by `updateDataHelper` to decide
     * which side's value to keep.
     */
    private var retrieveNewBalanceListSuccessfullyForLastTime: Boolean = false
    private var retrieveOldBalanceListSuccessfullyForLastTime: Boolean = false
    /**
     * Errors from the old-balance request. They are collected during a refresh and reported only
     * after both requests finish, then drained to empty.
     */
    private val oldThrowableList = mutableListOf<Throwable>()
    /**
     * Errors from the new-balance request, handled the same way but reported through
     * `SimpleGKErrorHandler`.
     */
    private val throwableList = mutableListOf<Throwable>()

    override fun getViewLayoutId(): Int {
        return R.layout.fragment_balance
    }

    /**
     * On first creation a fresh helper is made. After recreation the flag and the helper are read
     * back using the same keys that `saveInstanceState` writes.
     */
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        if (savedInstanceState == null) {
            refreshDataSuccessfullyForLastTime = false
            dataHelper = BalanceDataHelper()
        } else {
            val gson = Gson()
            refreshDataSuccessfullyForLastTime = savedInstanceState.getBoolean(
                    "refresh-data-successfully-for-last-time",
                    false
            )

            try {
                dataHelper = gson.fromJson<BalanceDataHelper>(
                        savedInstanceState.getString("data-helper"),
                        object : TypeToken<BalanceDataHelper>(){}.type
                )
            } catch (e: JsonSyntaxException) {
                // Whether parsing throws or the saved string is absent (Gson returns null for null
                // input), these fallbacks leave `dataHelper` non-null.
                if (dataHelper == null) {
                    dataHelper = BalanceDataHelper()
                }
            } finally {
                if (dataHelper == null) {
                    dataHelper = BalanceDataHelper()
                }
            }
        }
        // Runs on every `initData` call, restored or not. The shared-preference flag alone decides
        // whether the dialog appears.
        showAboutWithdrawDialogImpl()
        SA_APP_VIEW_SCREEN_HELPER.viewScene = "钱包"
        SA_APP_VIEW_SCREEN_HELPER.track()
    }

    override fun initSubscription() {
        super.initSubscription()
        // A completed withdrawal changes the balances, so it triggers a full refresh.
        addSubscription(bindFragment<WithdrawSuccessfullyEvent>(
                GKEventBus.createObservable(WithdrawSuccessfullyEvent::class.java)
        ).subscribe(
                { refresh() },
                IgnoreThrowableAction1()
        ))
        addSubscription(bindFragment<WeixinOAuthBackEvent>(
                GKEventBus.createObservable(WeixinOAuthBackEvent::class.java)
        ).filter {
            //       过滤掉不是本页面微信授权结果事件
            it.targetPageId == pageId
        }.subscribe(
                object : CatchThrowableAction1<WeixinOAuthBackEvent>() {
                    // Only state code 24928 continues into binding. Any other code shows the
                    // event's error message and binds nothing.
                    override fun catchThrowableCall(weixinOAuthBackEvent: WeixinOAuthBackEvent) {
                        if (weixinOAuthBackEvent.stateCode == 24928) {
                            val authCode = weixinOAuthBackEvent.authCode
                            bindingWechat(authCode)
                        } else {
                            showShortToast(weixinOAuthBackEvent.errorMessage)
                        }
                    }
                },
                IgnoreThrowableAction1()
        ))
    }

    /**
     * The keys here must match those read in `initData`, or restored state falls back to defaults.
     */
    override fun saveInstanceState(outState: Bundle) {
        super.saveInstanceState(outState)
        val gson = Gson()
        outState.putBoolean(
                "refresh-data-successfully-for-last-time",
                refreshDataSuccessfullyForLastTime
        )
        outState.putString(
                "data-helper",
                gson.toJson(dataHelper)
        )
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        setTitle("钱包")

        // These casts are nullable, so a missing view leaves the field null instead of throwing.
        textViewTotalBalance = findViewById(R.id.text_view_total_balance) as TextView?
        textViewNewBalance = findViewById(R.id.text_view_new_balance) as TextView?
        textViewOldBalance = findViewById(R.id.text_view_old_balance) as TextView?

        val textViewNewFundHistory = findViewById<View>(R.id.text_view_new_fund_history)
        AppClickUtils.bindSaAppViewScreenHelper(
                textViewNewFundHistory,
                SA_APP_VIEW_SCREEN_HELPER,
                hashMapOf<String, Any>("element_content" to "明细")
        )
        textViewNewFundHistory?.setOnClickListener(object: GKOnClickListener() {
            override fun onClick(id: Int, v: View?) {
                NewFundHistoryListFragment.newInstance()
                        .show()
            }
        })

        val textViewNewWithdraw = findViewById<View>(R.id.text_view_new_with_draw)
        AppClickUtils.bindSaAppViewScreenHelper(
                textViewNewWithdraw,
                SA_APP_VIEW_SCREEN_HELPER,
                hashMapOf<String, Any>("element_content" to "自动提现")
        )
        textViewNewWithdraw?.setOnClickListener(object: GKOnClickListener() {
            override fun onClick(id: Int, v: View?) {
                // This reads the cached account detail and makes no network call. When the account
                // is unbound, the dialog receives `pageId`, so the resulting OAuth event passes
                // the filter in `initSubscription`.
                val isWeixinAppBound = AccountHelper.getInstance().accountDetail.isWeixinAppBound
                if (isWeixinAppBound) {
                    NewWithdrawFragment.newInstance()
                            .show()
                } else {
                    RemindBindWeixinDialog.newInstance(pageId)
                            .show()
                }
            }
        })

        val textViewOldFundHistory = findViewById<View>(R.id.text_view_old_fund_history)
        AppClickUtils.bindSaAppViewScreenHelper(
                textViewOldFundHistory,
                SA_APP_VIEW_SCREEN_HELPER,
                hashMapOf<String, Any>("element_content" to "明细")
        )
        textViewOldFundHistory?.setOnClickListener(object: GKOnClickListener() {
            override fun onClick(id: Int, v: View?) {
                OldFundHistoryListFragment.newInstance()
                        .show()
            }
        })

        val textViewOldWithdraw = findViewById<View>(R.id.text_view_old_with_draw)
        AppClickUtils.bindSaAppViewScreenHelper(
                textViewOldWithdraw,
                SA_APP_VIEW_SCREEN_HELPER,
                hashMapOf<String, Any>("element_content" to "人工提现")
        )
        textViewOldWithdraw?.setOnClickListener(object: GKOnClickListener() {
            override fun onClick(id: Int, v: View?) {
                OldWithdrawFragment.newInstance()
                        .show()
            }
        })

        val textViewAboutWithdraw = findViewById<View>(R.id.text_view_about_with_draw)
        textViewAboutWithdraw?.setOnClickListener(object: GKOnClickListener() {
            override fun onClick(id: Int, v: View?) {
                AboutWithdrawFragment.newInstance()
                        .show()
            }
        })

        val constraintLayoutOnlineService = findViewById<View>(R.id.constraint_layout_online_service)
        constraintLayoutOnlineService?.setOnClickListener(object: GKOnClickListener() {
            override fun onClick(id: Int, v: View?) {
                GKEventBus.post(ContactCustomerServiceEvent())
            }
        })

        // This fills the views from the existing helper, so restored balances appear before any
        // refresh completes.
        updateViews()

    }

    private fun updateViews() {
        dataHelper?.let { helper ->
            textViewTotalBalance?.text = PriceUtils.formatPrice(helper.totalBalance)
            textViewNewBalance?.text = PriceUtils.formatPrice(helper.newBalance)
            textViewOldBalance?.text = PriceUtils.formatPrice(helper.oldBalance)
        }
    }

    override fun clearView() {
        super.clearView()
        textViewTotalBalance = null
        textViewNewBalance = null
        textViewOldBalance = null
    }

    /**
     * The zero-delay timer makes `refresh` run as a subscription bound to the fragment, not
     * directly inside `onResume` or `onShow`.
     */
    private fun refreshAutomatically() {
        if (!refreshDataSuccessfullyForLastTime) {
            addSubscription(bindFragment(Observable.timer(0, TimeUnit.MILLISECONDS)).subscribe(
                    { refresh() },
                    IgnoreThrowableAction1()
            ))
        }
    }

    override fun onResume() {
        super.onResume()
        // `onResume` refreshes only while the fragment is visible. `onShow` covers the case where
        // it becomes visible later.
        if (isVisible) {
            refreshAutomatically()
        }
    }

    override fun onShow() {
        super.onShow()
        refreshAutomatically()
    }

    fun refresh() {

        // Errors from an earlier refresh are dropped so that each report covers only this round.
        oldThrowableList.clear()
        throwableList.clear()

        // `observeOn` comes before `doOnNext` and `doOnError`, so the flags and error lists are
        // changed on the main thread.
        val newBalanceObservable = retrieveNewBalance()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    retrieveNewBalanceListSuccessfullyForLastTime = true
                }
                .doOnError {
                    retrieveNewBalanceListSuccessfullyForLastTime = false
                    throwableList.add(it)
                }
                .onErrorReturn {
                    null
                }

        val oldBalanceObservable = retrieveOldBalance()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    retrieveOldBalanceListSuccessfullyForLastTime = true
                }
                .doOnError {
                    retrieveOldBalanceListSuccessfullyForLastTime = false
                    oldThrowableList.add(it)
                }
                .onErrorReturn {
                    null
                }

        addSubscription(bindFragment(
                Observable.zip(newBalanceObservable, oldBalanceObservable, Func2<Int?, Int?, ZipData2<Int?,Int?>> {
                        t1, t2 ->
                        ZipData2<Int?,Int?>(t1, t2)
                })
        ).subscribe(
                { updateDataHelper(it) },
                IgnoreThrowableAction1()
        ))
    }

    /**
     * A missing response body is mapped to 0, so a successful call always yields a number.
     */
    private fun retrieveNewBalance(): Observable<Int> {
        return MentorBankv1NetManager.getInstance()
                .create(SELFApi::class.java)
                .getSelf(null)
                .subscribeOn(Schedulers.io())
                .map { it?.balance ?: 0 }
    }

    /**
     * Works like `retrieveNewBalance` against the old fund-account endpoint. Its value is
     * multiplied by 100 later in `updateDataHelper`.
     */
    private fun retrieveOldBalance(): Observable<Int> {
        return MentoroldNetManager.getInstance()
                .create(OLDApi::class.java)
                .getUserFundAccount(null)
                .subscribeOn(Schedulers.io())
                .map { it?.balance ?: 0 }
    }

    /**
     * Exchanges the OAuth code for a WeChat token, then posts the binding with that token. Errors
     * anywhere in the chain go to `SimpleGKErrorHandler`. A response whose ok flag is false only
     * shows a toast.
     */
    private fun bindingWechat(authCode: String) {
        addSubscription(bindFragment(
                WeixinHelper.getInstance()
                        .retrieveAccessToken(authCode)
                        .flatMap(Func1<WeixinToken, Observable<ZipData2<BindStatus, String>>> {
                            getWeChatBindingObservable(it)
                        })
        ).subscribe(Action1<ZipData2<BindStatus, String>> {
            if (BooleanUtils.booleanValue(it.data1.ok)) {
                handleBindingWeChatSuccessfully()
            } else {
                showShortToast("微信绑定失败")
            }
        }, SimpleGKErrorHandler(this)))
    }

    /**
     * Saving the bound flag lets the next tap on automatic withdraw skip the binding reminder. The
     * withdraw screen then opens right away.
     */
    private fun handleBindingWeChatSuccessfully() {
        val accountDetail = AccountHelper.getInstance().accountDetail
        accountDetail.isWeixinAppBound = true
        AccountHelper.getInstance().writeAccountDetail(accountDetail)
        NewWithdrawFragment.newInstance()
                .show()
    }

    /**
     * Sends the bind request with this user's JWT header and WeChat credentials on the IO
     * scheduler. The response is paired with the token's unionid.
     */
    private fun getWeChatBindingObservable(weixinAccessToken: WeixinAccessToken): Observable<ZipData2<BindStatus, String>> {
        return Mentorauthv2NetManager.getInstance()
                .headers(getCustomHeaders())
                .create(AUTHENTICATIONApi::class.java)
                .postWeixinBind(
                        null,
                        getAuthentication(weixinAccessToken)
                )
                .map {
                    ZipData2<BindStatus, String>(it, weixinAccessToken.unionid)
                }
                .subscribeOn(Schedulers.io())
    }

    private fun getCustomHeaders(): HashMap<String, String> {
        // The capacity of 1 matches the single header added here.
        val hashMap = HashMap<String, String>(1)
        hashMap.put("Authorization", getToken())
        return hashMap
    }

    /**
     * The WeChat openid is sent as the username and the WeChat access token as the password, under
     * the weixin_app approach with the password grant.
     */
    private fun getAuthentication(weixinAccessToken: WeixinAccessToken): Authentication {
        val authentication = Authentication()
        authentication.authApproach = "weixin_app"
        authentication.grantType = "password"
        authentication.username = weixinAccessToken.openid
        authentication.password = weixinAccessToken.accessToken
        return authentication
    }

    private fun getToken(): String {
        val accessToken = AccountHelper.getInstance().accessToken
        // This throws if no access token is stored. Because it is called inside the `flatMap`
        // chain, the exception reaches the subscriber's error handler.
        return "JWT ${accessToken!!}"
    }

    /**
     * Called once per refresh with both results. For example, if new=1200 and old=5 both succeed,
     * then oldBalance=500 and totalBalance=1700.
     */
    private fun updateDataHelper(zipData2: ZipData2<Int?, Int?>) {
        refreshDataSuccessfullyForLastTime = retrieveNewBalanceListSuccessfullyForLastTime && retrieveOldBalanceListSuccessfullyForLastTime
        dataHelper?.let { helper ->
            if (retrieveNewBalanceListSuccessfullyForLastTime) {
                // A failed side keeps its previous stored value instead of being overwritten with
                // null, so the total still counts the last known amount.
                helper.newBalance = zipData2.data1
            }
            if (retrieveOldBalanceListSuccessfullyForLastTime) {
                helper.oldBalance = zipData2.data2?.times(100)
            }
            // A null balance counts as 0 in the total.
            helper.totalBalance = (helper.newBalance ?: 0) + (helper.oldBalance ?: 0)
        }
        // When both requests failed, the views are left unchanged and keep showing the previous
        // numbers.
        if (retrieveNewBalanceListSuccessfullyForLastTime || retrieveOldBalanceListSuccessfullyForLastTime) {
            updateViews()
        }
        // Old-backend errors are reported first with their own handler, then new-backend errors.
        handleOldThrowableList()
        handleThrowableList()
    }

    /**
     * Removes each entry from the front while handling it, so the list is empty afterwards and
     * errors are never reported twice.
     */
    private fun handleOldThrowableList() {
        if (oldThrowableList.isNotEmpty()) {
            val errorHandler = SimpleGKOldErrorHandler(this)
            do {
                val throwable = oldThrowableList.removeAt(0)
                errorHandler.call(throwable)
            } while (oldThrowableList.isNotEmpty())
        }
    }

    private fun handleThrowableList() {
        if (throwableList.isNotEmpty()) {
            val errorHandler = SimpleGKErrorHandler(this)
            do {
                val throwable = throwableList.removeAt(0)
                errorHandler.call(throwable)
            } while (throwableList.isNotEmpty())
        }
    }

    private fun callService() {
        PermissionsRequestHelper
                .requestPermissions(this, Manifest.permission.CALL_PHONE)
                .subscribe(Action1<Boolean> { authorizeResult ->
                    if (authorizeResult) {
                        val intent = Intent(Intent.ACTION_CALL)
                        intent.data = Uri.parse("tel:4000-000-000")
                        startActivity(intent)
                    }
                }, IgnoreThrowableAction1())
    }

    /**
     * After this `dataHelper` is null, so `updateViews` and `updateDataHelper` do nothing until
     * `initData` creates it again.
     */
    override fun clearData() {
        super.clearData()
        dataHelper?.clearData()
        dataHelper = null
    }

    /**
     * Only reads the preference. Nothing here sets it to true, so the dialog appears while it
     * stays false.
     */
    private fun showAboutWithdrawDialogImpl() {
        val isAboutWithdrawDialogShowed = SharedPreferencesHelper.getBoolean(
                "is_about_withdraw_dialog_showed",
                false
        )
        if (!isAboutWithdrawDialogShowed) {
            showAboutWithdrawDialog()
        }
    }

    private fun showAboutWithdrawDialog() {
        // The dialog opens 300 ms after `initData`. The subscription is bound to the fragment and
        // added to its subscriptions.
        val observable = Observable.timer(
                300,
                TimeUnit.MILLISECONDS
        )
        addSubscription(bindFragment(observable).subscribe(
                {
                    AboutWithdrawDialogFragment.newInstance().show()
                },
                IgnoreThrowableAction1()
        ))
    }

    companion object {

        /**
         * Both tracking values are optional. They are packed into the arguments bundle, with the
         * remaining slots null.
         */
        @JvmStatic
        fun newInstance(saFrom: String? = null, saFromCategory: String? = null): BalanceFragment {
            return BalanceFragment().apply {
                arguments = ArgumentsUtils.newArguments(saFrom, saFromCategory, null, null, null, null)
            }
        }
    }

}
