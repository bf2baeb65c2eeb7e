/*
 * Runs a manual withdrawal screen. It loads the user's fund balance and receipt account in
 * parallel, styles the page by the account type, checks an entered whole-number amount and posts a
 * payoff request. refresh() zips the two network calls, sets a success flag for each on the main
 * thread, keeps only the results that succeeded and redraws the views. themeValue reads those
 * flags, so every styling getter reflects the last refresh. Refreshes run on resume, on show and
 * after a payoff-setting event, and the automatic ones stop once a refresh fully succeeds;
 * isWithDrawing blocks a second submit while one is pending.
 */
package com.veltadex.mentor.feature.balance.view.fragment

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.model.ZipData2
import com.veltadex.mentor.common.model.action.IgnoreThrowableAction1
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.common.view.fragment.FDFragment
import com.veltadex.mentor.feature.balance.model.PayOffSettingSuccessfullyEvent
import com.veltadex.mentor.feature.balance.model.WithdrawSuccessfullyEvent
import com.veltadex.mentor.feature.browser.model.event.WindowPostNativeReloadMessageEvent
import com.veltadex.mentor.feature.common.model.OldError
import com.veltadex.mentor.feature.common.model.SimpleGKOldErrorHandler
import com.veltadex.mentor.feature.sensorsanalytics.controller.util.AppClickUtils
import com.veltadex.mentor.mentorold.MentoroldNetManager
import com.veltadex.mentor.mentorold.api.OLDApi
import com.veltadex.mentor.mentorold.model.PayOffReq
import com.veltadex.mentor.mentorold.model.UserFundAccount
import com.veltadex.mentor.mentorold.model.UserReceiptAccount
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.functions.Func1
import rx.functions.Func2
import rx.schedulers.Schedulers

class OldWithdrawFragment : FDFragment() {

    private var imageViewTop: ImageView? = null
    private var imageViewAlipay: ImageView? = null
    private var textViewPayOffSetting: TextView? = null
    private var editTextWithdrawAmount: EditText? = null
    private var textViewWithdrawHint1: TextView? = null
    private var textViewWithdrawHint: TextView? = null
    private var textViewWithdraw: TextView? = null

    /**
     * Null until a balance load succeeds; updateViews then shows "--" in the amount hint.
     */
    private var balance: Int? = null
    private var userReceiptAccount: UserReceiptAccount? = null
    /**
     * Set by the balance call's success or failure on the main thread; it decides whether the
     * zipped balance is kept.
     */
    private var retrieveBalanceSuccessfullyForLastTime = false
    /**
     * Set by the account call and also by its error handler, which treats a "not_found" error as a
     * successful load of no account; themeValue and most of the view getters depend on it.
     */
    private var retrieveUserReceiptAccountSuccessfullyForLastTime = false
    /**
     * True only when both calls of the last refresh succeeded; once true, refreshAutomatically
     * does nothing.
     */
    private var refreshDataSuccessfullyForLastTime = false
    /**
     * Set at the start of withdraw, and cleared on every early return and when the payoff request
     * ends.
     */
    private var isWithDrawing = false

    /**
     * Passed in the reload event sent after a successful withdrawal; -1 is the default from
     * newInstance.
     */
    private var sourcePageId = -1

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // Falls back to -1 only when arguments is null; Bundle.getInt returns 0 for a missing key,
        // though newInstance always sets it.
        sourcePageId = arguments?.getInt(ARG_SOURCE_PAGE_ID) ?: -1
        SA_APP_VIEW_SCREEN_HELPER.viewScene = "人工提现"
        SA_APP_VIEW_SCREEN_HELPER.track()
    }

    override fun initSubscription() {
        super.initSubscription()
        // Bound to the fragment so it ends with it; errors in the event stream are ignored.
        addSubscription(bindFragment(GKEventBus.createObservable(PayOffSettingSuccessfullyEvent::class.java))
                .subscribe(object : Action1<PayOffSettingSuccessfullyEvent?>{
                    override fun call(t: PayOffSettingSuccessfullyEvent?) {
                        refresh()
                    }
                }, IgnoreThrowableAction1()))
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        setBackImageResource(R.drawable.icon_back_white)
        setTitleColor(Color.parseColor("#ffffff"))
        setTitleBarSplitLineVisibility(View.GONE)
        imageViewTop = findViewById(R.id.image_view_top)
        imageViewAlipay = findViewById(R.id.image_view_alipay)
        textViewPayOffSetting = findViewById(R.id.text_view_pay_off_setting)
        editTextWithdrawAmount = findViewById(R.id.edit_text_withdraw_amount)
        textViewWithdrawHint1 = findViewById(R.id.text_view_withdraw_hint_1)
        textViewWithdrawHint = findViewById(R.id.text_view_withdraw_hint)
        textViewWithdraw = findViewById(R.id.text_view_withdraw)

        textViewPayOffSetting?.setOnClickListener(object : GKOnClickListener(){
            override fun onClick(viewId: Int, view: View?) {
                // The settings dialog opens only after the account query succeeded and the account
                // is absent or Alipay, so a bank account cannot be changed from here.
                if (retrieveUserReceiptAccountSuccessfullyForLastTime &&
                        (userReceiptAccount == null || userReceiptAccount?.account_type == "alipay")) {
                    PayOffSettingFragment.newInstance().show()
                }
            }
        })
        AppClickUtils.bindSaAppViewScreenHelper(textViewWithdraw,SA_APP_VIEW_SCREEN_HELPER, hashMapOf<String, Any>("element_content" to "确认"))
        textViewWithdraw?.setOnClickListener(object : GKOnClickListener(){
            override fun onClick(viewId: Int, view: View?) {
                // The raw text is passed unchecked; withdraw does all validation.
                withdraw(editTextWithdrawAmount?.text.toString())
            }
        })

        // On first draw no refresh has run, so themeValue returns the first values, the title is
        // "提款" and the setting text is "--".
        updateViews()
    }

    private fun updateViews() {
        setTitleBarBackgroundResource(getTitleBarBackgroundResId())
        setTitle(generateTitle())

        imageViewTop?.setBackgroundResource(getTitleBarBackgroundResId())

        imageViewAlipay?.setBackgroundResource(getTitleBarBackgroundResId())
        imageViewAlipay?.setImageResource(getLogoResId())

        textViewPayOffSetting?.setBackgroundResource(getPayOffSettingBackgroundResId())
        textViewPayOffSetting?.setTextColor(getPayOffSettingTextColor())
        // Keeps the current typeface and only switches the style, bold for non-Alipay accounts.
        textViewPayOffSetting?.setTypeface(textViewPayOffSetting?.typeface, themeValue(Typeface.NORMAL, Typeface.BOLD))
        textViewPayOffSetting?.text = generatePayOffSettingText()

        // For example, a balance of 150 gives the hint "本次最多可提现¥150".
        editTextWithdrawAmount?.hint = "本次最多可提现¥${balance ?: "--"}"
        textViewWithdrawHint1?.text = getWithdrawHint1()
        textViewWithdrawHint?.visibility = getWithdrawHintVisibility()
        textViewWithdraw?.setBackgroundResource(getWithdrawBackgroundResId())
    }

    @ColorRes
    private fun getTitleBarBackgroundResId(): Int {
        return themeValue(R.color.color_00adf4, R.color.color_92aabf)
    }

    @DrawableRes
    private fun getLogoResId(): Int {
        return themeValue(R.drawable.icon_alipay, R.drawable.icon_union_pay)
    }

    private fun generateTitle(): String {
        // Until the account query succeeds the title is neutral; a confirmed missing account is
        // shown as Alipay, the type the setup flow creates.
        if (!retrieveUserReceiptAccountSuccessfullyForLastTime) {
            return "提款"
        } else if (userReceiptAccount == null) {
            return "提款到支付宝"
        } else {
            when (userReceiptAccount?.account_type) {
                "alipay" -> {
                    return "提款到支付宝"
                }
                "bank" -> {
                    return "提款到银行卡"
                }
                else -> {
                    return "提款"
                }
            }
        }
    }

    @DrawableRes
    private fun getPayOffSettingBackgroundResId(): Int {
        return themeValue(R.drawable.rectangle_baebff_3dot8dp, R.color.color_92aabf)
    }

    @ColorInt
    private fun getPayOffSettingTextColor(): Int {
        return Color.parseColor(themeValue("#00adf4", "#ffffff"))
    }

    private fun generatePayOffSettingText(): CharSequence {
        if (retrieveUserReceiptAccountSuccessfullyForLastTime) {
            return if (userReceiptAccount != null) {
                val text = when (userReceiptAccount?.account_type) {
                    "alipay" -> userReceiptAccount?.account_id?.let { "$it >" }
                    "bank" -> userReceiptAccount?.account_id?.replace(Regex("\\D"), "")
                    else -> userReceiptAccount?.account_id
                }
                text ?: "没有设置支付宝，点击设置 >"
            } else {
                "没有设置支付宝，点击设置 >"
            }
        } else {
            return "--"
        }
    }

    private fun getWithdrawHint1(): String {
        return themeValue("预计3个工作日内到账", "将在3个工作日内完成支付，具体到账时间以银行为准")
    }

    private fun getWithdrawHintVisibility(): Int {
        // Uses the same condition as the settings click guard; INVISIBLE keeps the layout space so
        // the views below do not move.
        return if (retrieveUserReceiptAccountSuccessfullyForLastTime &&
                (userReceiptAccount == null || userReceiptAccount?.account_type == "alipay")) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }
    }

    @DrawableRes
    private fun getWithdrawBackgroundResId(): Int {
        return themeValue(R.drawable.rectangle_00adf4_2dot9dp, R.drawable.rectangle_92aabf_2dot9dp)
    }

    // Alipay or not yet set up: first value; any other loaded account type: second value
    private fun <T> themeValue(data1: T, data2: T): T {
        // Example: the account call failed gives data1; it succeeded with type "bank" gives data2.
        return when {
            !retrieveUserReceiptAccountSuccessfullyForLastTime -> data1
            userReceiptAccount == null -> data1
            else -> when (userReceiptAccount?.account_type) {
                "alipay" -> data1
                else -> data2
            }
        }
    }

    /**
     * Drops the view references so the fragment holds none after its view is torn down.
     */
    override fun clearView() {
        super.clearView()
        imageViewAlipay = null
        imageViewTop = null
        editTextWithdrawAmount = null
        textViewPayOffSetting = null
        textViewWithdrawHint1 = null
        textViewWithdrawHint = null
        textViewWithdraw = null
    }

    /**
     * A zero-delay timer runs refresh through a subscription bound to the fragment's lifecycle; a
     * partial or failed refresh is retried on the next resume or show.
     */
    private fun refreshAutomatically() {
        if (!refreshDataSuccessfullyForLastTime) {
            addSubscription(bindFragment(Observable.timer(0, TimeUnit.MILLISECONDS))
                    .subscribe({ refresh() }, IgnoreThrowableAction1()))
        }
    }

    override fun onResume() {
        super.onResume()
        // Only a visible fragment refreshes on resume; hidden ones wait for onShow.
        if (isVisible) {
            refreshAutomatically()
        }
    }

    override fun onShow() {
        super.onShow()
        refreshAutomatically()
    }

    private fun refresh() {
        // Each source moves to the main thread before setting its flag, and onErrorReturn turns a
        // failure into null, so zip still emits one pair when a call fails. Balance errors are
        // queued for later; account errors go straight to their own handler.
        addSubscription(bindFragment(Observable.zip(
                retrieveBalance()
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext { retrieveBalanceSuccessfullyForLastTime = true }
                        .doOnError {
                            retrieveBalanceSuccessfullyForLastTime = false
                            throwableList.add(it)
                        }
                        .onErrorReturn { null },
                retrieveUserReceiptAccount()
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext { retrieveUserReceiptAccountSuccessfullyForLastTime = true }
                        .doOnError { createUserReceiptAccountErrorHandler().call(it) }
                        .onErrorReturn { null },
                Func2<Int?, UserReceiptAccount?, ZipData2<Int?, UserReceiptAccount?>> { t1, t2 ->
                    return@Func2 ZipData2(t1, t2)
                }
        ))
                .subscribe(object : Action1<ZipData2<Int?, UserReceiptAccount?>> {
                    override fun call(t: ZipData2<Int?, UserReceiptAccount?>) {
                        // Example: balance succeeds and the account call fails, so this is false
                        // and the next resume or show refreshes again.
                        refreshDataSuccessfullyForLastTime = retrieveBalanceSuccessfullyForLastTime &&
                                retrieveUserReceiptAccountSuccessfullyForLastTime
                        // Only a successful part overwrites its field, so after a failure the
                        // screen keeps showing the previous value.
                        if (retrieveBalanceSuccessfullyForLastTime) {
                            balance = t.data1
                        }
                        if (retrieveUserReceiptAccountSuccessfullyForLastTime) {
                            userReceiptAccount = t.data2
                        }
                        if (retrieveBalanceSuccessfullyForLastTime
                                || retrieveUserReceiptAccountSuccessfullyForLastTime) {
                            updateViews()
                        }
                        // Queued errors are shown only after the views have been updated.
                        showThrowableToast()
                    }
                }, IgnoreThrowableAction1()))
    }

    /**
     * Holds balance-load errors until the zip emits; it is used only on the main thread.
     */
    private val throwableList = mutableListOf<Throwable>()
    private fun showThrowableToast() {
        if (throwableList.isNotEmpty()) {
            val handler = SimpleGKOldErrorHandler(this)
            // Drains the list first-in first-out, handing every error to the same handler.
            do {
                handler.call(throwableList.removeAt(0))
            } while (throwableList.isNotEmpty())
        }
    }

    private fun createUserReceiptAccountErrorHandler(): SimpleGKOldErrorHandler {
        return object : SimpleGKOldErrorHandler(this@OldWithdrawFragment) {
            override fun onHttpError(statusCode: Int, error: OldError?) {
                // A "not_found" error means no account is set: the flag stays true, onErrorReturn
                // gives null, and the screen shows the Alipay setup prompt. Any other HTTP error
                // marks a failure and gets the default handling.
                retrieveUserReceiptAccountSuccessfullyForLastTime = error?.code == "not_found"
                if (!retrieveUserReceiptAccountSuccessfullyForLastTime) {
                    super.onHttpError(statusCode, error)
                }
            }

            /**
             * Non-HTTP errors get the default handling and then mark the account load as failed.
             */
            override fun onError(throwable: Throwable) {
                super.onError(throwable)
                retrieveUserReceiptAccountSuccessfullyForLastTime = false
            }
        }
    }

    private fun retrieveBalance(): Observable<Int?> {
        // The map returns null when the body or its balance is null, and that still counts as a
        // successful load.
        return MentoroldNetManager.getInstance().create(OLDApi::class.java)
                .getUserFundAccount(null)
                .subscribeOn(Schedulers.io())
                .map(object : Func1<UserFundAccount?, Int?>
                {
                    override fun call(t: UserFundAccount?): Int? {
                        return t?.balance
                    }
                })
    }

    private fun retrieveUserReceiptAccount(): Observable<UserReceiptAccount?> {
        return MentoroldNetManager.getInstance().create(OLDApi::class.java)
                .getUserReceiptAccount(null)
                .subscribeOn(Schedulers.io())
    }

    private fun withdraw(amountStr: String) {
        fun cantWithdraw(): Boolean {
            // A request in progress blocks any new one, so repeated taps send only one request.
            return isWithDrawing
        }
        if (cantWithdraw()) {
            return
        }
        isWithDrawing = true
        val finalAmount: Int
        // Checks run in this order: account, empty text, parsing, minimum. The account is also
        // null before it loads or after "not_found". The amount is not compared with the balance
        // here; the server's "not_enough" code covers that.
        if (userReceiptAccount == null) {
            isWithDrawing = false
            showShortToast("请设置支付宝！")
            return
        } else if (amountStr.isEmpty()) {
            isWithDrawing = false
            showShortToast("请输入金额！")
            return
        } else {
            try {
                // Only whole numbers pass: "12.5" or "abc" throw and show the format error.
                finalAmount = amountStr.toInt()
            } catch (e: Exception) {
                isWithDrawing = false
                showShortToast("金额填写有误！")
                return
            }
            // Example: "0" or "-3" parse but are rejected here.
            if (finalAmount < 1) {
                isWithDrawing = false
                showShortToast("金额应大于0！")
                return
            }
        }
        val payOffReq = PayOffReq()
        payOffReq.amount = finalAmount
        // doAfterTerminate resets isWithDrawing on both success and error; a null response does
        // nothing and leaves the page open.
        addSubscription(bindFragment(MentoroldNetManager.getInstance()
                .create(OLDApi::class.java)
                .postPayoff(null, payOffReq)
                .subscribeOn(Schedulers.io()))
                .doAfterTerminate { isWithDrawing = false }
                .subscribe({t ->
                    if (t != null) {
                        // Notifies listeners of the withdrawal, asks the page that opened this
                        // screen to reload, then closes this screen.
                        GKEventBus.post(WithdrawSuccessfullyEvent())
                        GKEventBus.post(WindowPostNativeReloadMessageEvent(sourcePageId))
                        back()
                    }
                }, object : SimpleGKOldErrorHandler(this@OldWithdrawFragment) {
                    override fun onHttpError(statusCode: Int, error: OldError?) {
                        // Only a 404 with "not_found" means the balance account is missing; for
                        // any other status the known codes are checked before the default
                        // handling.
                        if (statusCode == 404 && error?.code == "not_found") {
                            showShortToast("余额账户不存在！")
                        } else if (!handleStatusCode400(error)) {
                            super.onHttpError(statusCode, error)
                        }
                    }
                }))
    }

    private fun handleStatusCode400(error: OldError?): Boolean {
        // Matches the error code alone, whatever the HTTP status; it returns true when a message
        // was shown so the caller skips the default handling.
        return when (error?.code) {
            "not_enough" -> {
                showShortToast("余额不足！")
                true
            }
            "not_allowed" -> {
                showShortToast("提款次数超过上限！")
                true
            }
            "withdraw_forbidden" -> {
                showShortToast("您的账户已冻结，暂时不支持提现")
                true
            }
            else -> {false}
        }
    }

    override fun clearData() {
        // Clears the cached results; the success flags keep their values.
        super.clearData()
        balance = null
        userReceiptAccount = null
    }

    companion object {
        private const val ARG_SOURCE_PAGE_ID = "source-page-id"

        /**
         * Always stores the id in the arguments so initData can read it back.
         */
        fun newInstance(sourcePageId: Int = -1): OldWithdrawFragment {
            val fragment = OldWithdrawFragment()
            val args = Bundle()
            args.putInt(ARG_SOURCE_PAGE_ID, sourcePageId)
            fragment.arguments = args
            return fragment
        }
    }

    override fun getViewLayoutId(): Int {
        return R.layout.fragment_old_withdraw
    }

}
