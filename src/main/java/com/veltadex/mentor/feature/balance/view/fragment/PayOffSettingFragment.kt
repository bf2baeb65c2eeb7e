/*
 * Lets the user enter or edit a receipt account (account id, account name, ID number) and saves it
 * to the server. When the fragment resumes while visible, or is shown, it fetches the existing
 * account until one fetch has succeeded. It keeps the result in userReceiptAccount and refills the
 * fields through updateViews. The button calls payOffSetting, which validates the input and then
 * creates the account with a POST when none is held, or updates it with a PUT using the held id.
 * On success it posts PayOffSettingSuccessfullyEvent and goes back; handleHttpError turns known
 * HTTP errors into toasts.
 */
package com.veltadex.mentor.feature.balance.view.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.model.action.IgnoreThrowableAction1
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.common.view.fragment.FDFragment
import com.veltadex.mentor.feature.balance.model.PayOffSettingSuccessfullyEvent
import com.veltadex.mentor.feature.common.model.OldError
import com.veltadex.mentor.feature.common.model.OldErrorDetail
import com.veltadex.mentor.feature.common.model.SimpleGKOldErrorHandler
import com.veltadex.mentor.feature.sensorsanalytics.controller.util.AppClickUtils
import com.veltadex.mentor.mentorold.MentoroldNetManager
import com.veltadex.mentor.mentorold.api.OLDApi
import com.veltadex.mentor.mentorold.model.UserReceiptAccount
import com.veltadex.mentor.mentorold.model.UserReceiptAccountReq
import java.util.HashMap
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.schedulers.Schedulers

class PayOffSettingFragment : FDFragment() {

    /**
     * Null means the server reported no account or nothing has loaded yet; this decides between
     * POST and PUT and sets the button label.
     */
    private var userReceiptAccount: UserReceiptAccount? = null

    /**
     * Set true on a completed fetch or a not_found reply and false on any other failure; while it
     * is true, onResume and onShow skip fetching again.
     */
    private var refreshDataSuccessfullyForLastTime = false

    /**
     * Stays true from the start of a submit until its request terminates or validation rejects the
     * input, so repeated taps cannot send overlapping requests.
     */
    private var isSetting = false

    private var editTextPayOffSettingAccountId: EditText? = null
    private var editTextPayOffSettingAccountName: EditText? = null
    private var editTextPayOffSettingIdNumber: EditText? = null
    private var textViewWithdraw: TextView? = null

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)

        SA_APP_VIEW_SCREEN_HELPER.viewScene = "填写提现信息"
        SA_APP_VIEW_SCREEN_HELPER.track()
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        setBackImageResource(R.drawable.icon_back_white)
        setTitle("收款账号")
        setTitleBarBackgroundResource(R.color.color_00adf4)
        setTitleColor(Color.parseColor("#ffffff"))
        setTitleBarSplitLineVisibility(View.GONE)

        editTextPayOffSettingAccountId = findViewById(R.id.edit_text_pay_off_setting_account_id) as EditText?
        editTextPayOffSettingAccountName = findViewById(R.id.edit_text_pay_off_setting_account_name) as EditText?
        editTextPayOffSettingIdNumber = findViewById(R.id.edit_text_pay_off_setting_id_number) as EditText?
        textViewWithdraw = findViewById(R.id.text_view_withdraw) as TextView?

        val map = HashMap<String, Any>()
        map["element_content"] = "确认"
        AppClickUtils.bindSaAppViewScreenHelper(textViewWithdraw, SA_APP_VIEW_SCREEN_HELPER, map)
        textViewWithdraw?.setOnClickListener(object:GKOnClickListener(){

            override fun onClick(viewId: Int, v: View?) {
                val accountId = editTextPayOffSettingAccountId?.text?.toString()
                val accountName = editTextPayOffSettingAccountName?.text?.toString()
                val idNumber = editTextPayOffSettingIdNumber?.text?.toString()
                payOffSetting(accountId, accountName, idNumber)
            }
        })

        // Fills the fields from any account already held; with none, setText(null) leaves them
        // empty and the button shows the create label.
        updateViews()
    }

    private fun updateViews() {
        editTextPayOffSettingAccountId?.setText(userReceiptAccount?.account_id)
        editTextPayOffSettingAccountName?.setText(userReceiptAccount?.account_name)
        editTextPayOffSettingIdNumber?.setText(userReceiptAccount?.id_number)
        // The label follows the same null test that payOffSetting uses to choose between create
        // and update.
        textViewWithdraw?.text = if (userReceiptAccount != null) "修改" else "确认"
    }


    override fun getViewLayoutId(): Int {
        return R.layout.fragment_payoff_setting
    }

    /**
     * After the references are nulled, the safe calls make a late updateViews from a pending fetch
     * do nothing.
     */
    override fun clearView() {
        super.clearView()

        editTextPayOffSettingAccountId = null
        editTextPayOffSettingAccountName = null
        editTextPayOffSettingIdNumber = null
        textViewWithdraw = null
    }

    override fun clearData() {
        super.clearData()

        userReceiptAccount = null
    }

    /**
     * Defers refresh through a zero-delay timer bound to the fragment, so the fetch is tied to the
     * fragment's subscriptions; errors from the timer itself are ignored.
     */
    private fun refreshAutomatically() {
        if (!refreshDataSuccessfullyForLastTime) {
            addSubscription(bindFragment(Observable.timer(0, TimeUnit.MILLISECONDS))
                    .subscribe({ refresh() }, IgnoreThrowableAction1()))
        }
    }

    override fun onResume() {
        super.onResume()

        // onResume can run while the fragment is hidden, so it fetches only when visible; onShow
        // covers the case where the fragment becomes visible later.
        if (isVisible) {
            refreshAutomatically()
        }
    }

    override fun onShow() {
        super.onShow()

        refreshAutomatically()
    }

    private fun refresh() {

        addSubscription(bindFragment(MentoroldNetManager
                .getInstance()
                .create(OLDApi::class.java)
                .getUserReceiptAccount(null)
                .subscribeOn(Schedulers.io()))
                .doOnCompleted {
                    // doOnCompleted runs only when the stream ends without error, so the flag is
                    // set only after a successful fetch.
                    refreshDataSuccessfullyForLastTime = true
                }
                .subscribe({ receipt_account ->
                    userReceiptAccount = receipt_account
                    updateViews()
                }, object : SimpleGKOldErrorHandler(this@PayOffSettingFragment) {

                    override fun onHttpError(statusCode: Int, error: OldError?) {
                        // A not_found reply means no account exists yet; it counts as a successful
                        // load and switches the screen into create mode.
                        if (error?.code == "not_found") {
                            refreshDataSuccessfullyForLastTime = true
                            userReceiptAccount = null
                            updateViews()
                        } else {
                            super.onHttpError(statusCode, error)
                            // Leaving the flag false makes the next resume or show retry the
                            // fetch.
                            refreshDataSuccessfullyForLastTime = false
                        }
                    }

                    override fun onError(throwable: Throwable) {
                        super.onError(throwable)

                        refreshDataSuccessfullyForLastTime = false

                    }
                }))
    }

    private fun payOffSetting(accountId: String?,
                              accountName: String?,
                              idNumber: String?) {
        if (isSetting) {
            return
        }
        isSetting = true

        // checkInvalidInput returns true for bad input; no request starts, so doAfterTerminate
        // will not reset the flag and it must be cleared here.
        if (checkInvalidInput(accountId, accountName, idNumber)) {
            isSetting = false
            return
        }

        val userReceiptAccountReq = UserReceiptAccountReq()
        userReceiptAccountReq.account_id = accountId
        userReceiptAccountReq.account_name = accountName
        userReceiptAccountReq.id_number = idNumber

        // Captured once, so the error handler reads codes for the request that was actually sent,
        // even if userReceiptAccount changes before the reply arrives.
        val createUserReceiptAccount = userReceiptAccount == null
        val observable = if (createUserReceiptAccount)
            MentoroldNetManager
                    .getInstance()
                    .create(OLDApi::class.java)
                    .postUserReceiptAccount(null, userReceiptAccountReq)
                    .subscribeOn(Schedulers.io())
        else
            MentoroldNetManager
                    .getInstance()
                    .create(OLDApi::class.java)
                    .putUserReceiptAccount(null, userReceiptAccount!!
                            .id.toString(), userReceiptAccountReq)
                    .subscribeOn(Schedulers.io())

        addSubscription(bindFragment(observable)
                .doAfterTerminate {
                    // Runs after success or error, so the button works again whatever the outcome.
                    isSetting = false
                }
                .subscribe({ account ->
                    if (account != null) {
                        GKEventBus.post(PayOffSettingSuccessfullyEvent())

                        back()
                    }
                }, object : SimpleGKOldErrorHandler(this@PayOffSettingFragment) {

                    override fun onHttpError(statusCode: Int, error: OldError?) {
                        // Only errors that handleHttpError does not recognise reach the shared
                        // handler's default handling.
                        if (!handleHttpError(createUserReceiptAccount, statusCode, error)) {
                            super.onHttpError(statusCode, error)
                        }
                    }
                }))
    }

    private fun checkInvalidInput(accountId: String?,
                                  accountName: String?,
                                  idNumber: String?): Boolean {
        // Checks run in order and the first failure shows its toast and returns true. For example,
        // a name of "A" passes the empty check but fails the minimum length, so names must be 2 to
        // 20 characters. The ID number is only checked for being non-empty here; its format is
        // left to the server's 422 reply.
        return if (accountId.isNullOrEmpty()) {
            showShortToast("收款人支付宝不能为空！")
            true
        } else if (accountName.isNullOrEmpty()) {
            showShortToast("收款人姓名不能为空！")
            true
        } else if (accountName!!.length < 2) {
            showShortToast("收款人姓名长度至少为2！")
            true
        } else if (accountName.length > 20) {
            showShortToast("收款人姓名长度最多为20！")
            true
        } else if (idNumber.isNullOrEmpty()) {
            showShortToast("收款人身份证不能为空！")
            true
        } else {
            false
        }
    }

    /**
     * Returns true when it showed a message for the error. Create mode recognises a 404 not_found
     * and a 400 already_exist. Update mode recognises a 404 not_found and picks its message from
     * error.message. A 422 with a body is handled in either mode, and any other combination
     * returns false.
     */
    internal fun handleHttpError(createUserReceiptAccount: Boolean,
                                 statusCode: Int,
                                 error: OldError?): Boolean {

        var handled = true

        if (createUserReceiptAccount && statusCode == 404
                && error?.code == "not_found") {
            showShortToast("您不是行家，不能设置提款账号！")
        } else if (createUserReceiptAccount && statusCode == 400 &&
                error?.code == "already_exist") {
            showShortToast("您已经设置过提款账号！")
        } else if (!createUserReceiptAccount && statusCode == 404
                && error?.code == "not_found") {
            // error is non-null here, because its code has just matched "not_found".
            when (error!!.message) {
                "Receipt Account not found" -> showShortToast("该提款账号不存在！")
                "Tutor not found" -> showShortToast("您不是行家，不能设置提款账号！")
                else -> showShortToast(error.message)
            }
        } else if (statusCode == 422 && error != null) {
            handle422Error(error)
        } else {
            handled = false
        }

        return handled
    }

    private fun handle422Error(error: OldError) {
        // Only parameter_error carries per-field details; any other 422 code shows the server's
        // message as it stands.
        if ("parameter_error" == error.code) {
            handle422ParameterError(error)
        } else {
            showShortToast(error.message)
        }
    }

    /**
     * Shows one toast per detail entry, so several field errors produce several toasts in turn; a
     * null list shows nothing.
     */
    private fun handle422ParameterError(error: OldError) {
        val errors: List<OldErrorDetail>? = error.errors

        if (errors != null) {
            for (i in errors.indices) {
                val field = errors[i].field
                val code = errors[i].code

                if ("account_id" == field &&
                        "invalid_email_or_mobile" == code) {
                    showShortToast("收款人支付宝填写有误！")
                } else if ("id_number" == field &&
                        ("must_be_an_id_number" == code ||
                                "invalid_id_number" == code)) {
                    showShortToast("收款人身份证号填写有误！")
                } else {
                    showShortToast(errors[i].message)
                }
            }
        }

    }

    companion object {

        /**
         * Takes no arguments; the account is fetched by the fragment itself rather than passed in.
         */
        fun newInstance() = PayOffSettingFragment()
    }
}
