/*
 * Lets the user withdraw part or all of their balance to WeChat. It fetches the balance whenever
 * the screen resumes while visible or is shown, displays it, checks the typed amount and then
 * posts a withdrawal request. On an ok response it broadcasts WithdrawSuccessfullyEvent and
 * navigates back. The only state is the balance and an in-flight flag, and every request is added
 * as a subscription bound to the fragment.
 */
package com.veltadex.mentor.feature.balance.view.fragment

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.model.action.IgnoreThrowableAction1
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.common.view.fragment.FDFragment
import com.veltadex.mentor.feature.balance.model.WithdrawSuccessfullyEvent
import com.veltadex.mentor.feature.common.model.SimpleGKErrorHandler
import com.veltadex.mentor.feature.common.model.util.PriceUtils
import com.veltadex.mentor.feature.sensorsanalytics.controller.util.AppClickUtils
import com.veltadex.mentor.mentorbankv1.MentorBankv1NetManager
import com.veltadex.mentor.mentorbankv1.api.SELFApi
import com.veltadex.mentor.mentorbankv1.model.Balance
import com.veltadex.mentor.mentorbankv1.model.CreateWithdraw
import com.veltadex.mentor.mentorbankv1.model.Success
import java.math.BigDecimal
import java.util.HashMap
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.functions.Action1
import rx.schedulers.Schedulers

/**
 * 自动提现
 */
class NewWithdrawFragment : FDFragment() {

    /**
     * This is null until the first balance response arrives and again after clearData; a response
     * without a balance stores 0.
     */
    private var balance: Int? = null// 零钱
    /**
     * Guards against double submission: it stays true from the tap until the request ends or a
     * validation check rejects the amount.
     */
    private var isWithDrawing: Boolean = false

    private var textViewBalance: TextView? = null
    private var editTextWithdrawAmount: EditText? = null

    override fun getViewLayoutId(): Int {
        return R.layout.fragment_new_withdraw
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)

        SA_APP_VIEW_SCREEN_HELPER.viewScene = "自动提现"
        SA_APP_VIEW_SCREEN_HELPER.track()
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        setTitle("提现到微信")

        textViewBalance = findViewById(R.id.text_view_balance)
        editTextWithdrawAmount = findViewById(R.id.edit_text_withdraw_amount)

        val viewWithdrawAllBalance = findViewById<View>(R.id.text_view_withdraw_all_balance)
        // Each button is tagged for analytics with its label before its click listener is
        // attached.
        AppClickUtils.bindSaAppViewScreenHelper(viewWithdrawAllBalance,
                SA_APP_VIEW_SCREEN_HELPER,
                HashMap<String, Any>().apply {
                    this["element_content"] = "全部提现"
                })
        viewWithdrawAllBalance?.setOnClickListener(object : GKOnClickListener() {
            override fun onClick(id: Int, v: View?) {
                // Fills the amount field with the most recently fetched balance, formatted as a
                // price. A tap before the first load therefore formats the null balance.
                editTextWithdrawAmount?.setText(PriceUtils.formatPriceNullable(this@NewWithdrawFragment.balance))
            }
        })

        val viewWithdraw = findViewById<View>(R.id.text_view_withdraw)
        AppClickUtils.bindSaAppViewScreenHelper(viewWithdraw,
                SA_APP_VIEW_SCREEN_HELPER,
                HashMap<String, Any>().apply {
                    this["element_content"] = "确认"
                })
        viewWithdraw?.setOnClickListener(object : GKOnClickListener() {
            override fun onClick(id: Int, v: View?) {
                withdraw(editTextWithdrawAmount?.text.toString())
            }
        })

        // Draws the balance once right away, before any network data arrives, so the label first
        // shows the formatted empty balance.
        updateViews()
    }

    // region UI updaters.

    private fun updateViews() {
        // The safe call makes this a no-op once clearView has released the views.
        textViewBalance?.text = "¥ ${PriceUtils.formatPrice(balance)}"
    }
    // endregion

    override fun clearView() {
        super.clearView()
        textViewBalance = null
        editTextWithdrawAmount = null
    }

    // region Tasks.

    private fun refreshAutomatically() {
        // Instead of calling refresh directly, a zero-delay timer bound to the fragment triggers
        // it, and any timer error is ignored.
        addSubscription(bindFragment(Observable.timer(0, TimeUnit.MILLISECONDS))
                .subscribe(object : Action1<Long> {
                    override fun call(l: Long) {
                        refresh()
                    }
                }, IgnoreThrowableAction1()))
    }

    override fun onResume() {
        super.onResume()

        // On resume the balance is refreshed only when the fragment is visible; hidden fragments
        // are refreshed through onShow instead.
        if (isVisible) {
            refreshAutomatically()
        }
    }

    override fun onShow() {
        super.onShow()

        refreshAutomatically()
    }

    private fun refresh() {
        addSubscription(bindFragment(MentorBankv1NetManager.getInstance()
                .create(SELFApi::class.java)
                .getSelf(null)
                .subscribeOn(Schedulers.io()))
                .subscribe(object : Action1<Balance?> {
                    override fun call(dataBalance: Balance?) {
                        // A null response or a missing balance is stored as 0, so the screen does
                        // not keep showing an old value.
                        balance = dataBalance?.balance ?: 0
                        updateViews()
                    }
                }, SimpleGKErrorHandler(this@NewWithdrawFragment)))
    }

    private fun withdraw(amountStr: String?) {
        // The flag is set before validation, so each early return below has to reset it.
        if (isWithDrawing) return
        isWithDrawing = true

        if (amountStr.isNullOrEmpty()) {
            isWithDrawing = false
            showShortToast("请输入金额！")
            return
        }
        var amount = 0
        try {
            // The input is parsed as a decimal, moved two places into hundredths and then
            // truncated, so "12.345" becomes 1234.5 and then 1234. Text that cannot be parsed
            // leaves amount at 0, which the next check rejects.
            amount = BigDecimal(amountStr.trim()).movePointRight(2).toDouble().toInt()
        } catch (error: Exception) {
        }
        // Only amounts from 100 to 500000 hundredths are accepted. For example, "0.99" gives 99
        // and is rejected, "5000" gives 500000 and passes, and "5000.01" gives 500001 and is
        // refused.
        if (amount < 100) {
            isWithDrawing = false
            showShortToast("金额应该大于等于¥1！")
            return
        }
        if (amount > 500000) {
            isWithDrawing = false
            showShortToast("金额超出限额！")
            return
        }
        val createWithdraw = CreateWithdraw()
        createWithdraw.amount = amount

        // Do.
        addSubscription(bindFragment(MentorBankv1NetManager.getInstance()
                .create(SELFApi::class.java)
                .postSelfIncome(null, createWithdraw)
                .subscribeOn(Schedulers.io()))
                .doAfterTerminate { isWithDrawing = false }
                .subscribe(object : Action1<Success?> {
                    override fun call(success: Success?) {
                        // Any result other than an explicit ok of true leaves the user on this
                        // screen without a message.
                        if (success?.ok == true) {
                            GKEventBus.post(WithdrawSuccessfullyEvent())
                            back()
                        }
                    }
                }, SimpleGKErrorHandler(this@NewWithdrawFragment)))
    }
    // endregion

    override fun clearData() {
        super.clearData()
        // With the balance cleared, both the display and the withdraw-all button fall back to the
        // null-balance format until the next refresh completes.
        balance = null
    }

    companion object {

        fun newInstance(): NewWithdrawFragment {
            return NewWithdrawFragment()
        }
    }
}
