/*
 * Confirmation dialog that deletes the current account. newInstance stores the double-account flag
 * and temp token as arguments, initData reads them back, and initView makes the positive button's
 * enabled state follow the checkbox. A positive tap runs the delete request on the io scheduler.
 * Back on the main thread, it shows a toast, clears the stored account, posts
 * BackToMainPagerFragmentEvent and dismisses the dialog. Errors go to SimpleGKErrorHandler and
 * leave the dialog open.
 */
package com.veltadex.mentor.feature.login.view.dialog

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.common.view.dialogfragment.ZHBaseDialogFragment
import com.veltadex.mentor.feature.common.model.SimpleGKErrorHandler
import com.veltadex.mentor.feature.common.model.helper.AccountHelper
import com.veltadex.mentor.feature.main.model.event.BackToMainPagerFragmentEvent
import com.veltadex.mentor.mentorauthv1.Mentorauthv1NetManager
import com.veltadex.mentor.mentorauthv1.api.AUTHENTICATIONApi
import com.veltadex.mentor.mentorauthv1.model.None
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class LogOffAccountDialogFragment : ZHBaseDialogFragment() {

    private var checkBox: CheckBox? = null
    private var textViewNegative: TextView? = null
    private var textViewPositive: TextView? = null

    /**
     * Read from arguments in initData; tempToken is used only when this flag is true.
     */
    private var isDoubleAccount: Boolean = false
    private var tempToken: String? = null

    private val gkOnClickListener = object : GKOnClickListener() {
        override fun onClick(viewId: Int, view: View) {
            when (viewId) {
                R.id.text_view_negative -> dismissAllowingStateLoss()
                R.id.text_view_positive -> logOffAccount()
                else -> {
                }
            }
        }
    }

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_fragment_log_off_account
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        val arguments = arguments
        if (arguments != null) {
            // getBoolean yields false when the key is absent, so a dialog built without
            // newInstance uses the normal headers.
            isDoubleAccount = arguments.getBoolean(ARG_IS_DOUBLE_ACCOUNT)
            tempToken = arguments.getString(ARG_TEMP_TOKEN)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        checkBox = findViewById(R.id.check_box) as CheckBox?
        textViewNegative = findViewById(R.id.text_view_negative) as TextView?
        textViewPositive = findViewById(R.id.text_view_positive) as TextView?
        checkBox?.setOnCheckedChangeListener { _, isChecked ->
            textViewPositive?.let {
                // The button's enabled state follows each checkbox change; its starting state
                // comes from the layout.
                it.isEnabled = isChecked
            }
        }
        textViewNegative?.setOnClickListener(gkOnClickListener)
        textViewPositive?.setOnClickListener(gkOnClickListener)
    }

    private fun logOffAccount() {
        // onNext triggers the account cleanup, and completion triggers the dismiss. On error only
        // the error handler runs, so the user can retry from the same dialog.
        deleteAccountObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnCompleted { dismissAllowingStateLoss() }
                .subscribe({ handleAfterLogOffAccount() }, SimpleGKErrorHandler(context))
    }

    private fun deleteAccountObservable(): Observable<None> {
        return Mentorauthv1NetManager.getInstance()
                .headers(getCustomHeaders())
                .create(AUTHENTICATIONApi::class.java)
                .deleteAccountsCancellation(null)
                .subscribeOn(Schedulers.io())
    }

    /**
     * Returns null when isDoubleAccount is false. Otherwise it returns a one-entry map whose
     * Authorization value is "JWT " followed by tempToken.
     */
    private fun getCustomHeaders(): HashMap<String, String>? {
        var headers: HashMap<String, String>? = null
        if (isDoubleAccount) {
            headers = HashMap(1)
            headers!!.put("Authorization", "JWT " + tempToken)
        }
        return headers
    }

    /**
     * The account is cleared before the event is posted, so handlers of
     * BackToMainPagerFragmentEvent run after clearAccount has returned.
     */
    private fun handleAfterLogOffAccount() {
        showShortToast("您的账号已注销")
        AccountHelper.getInstance().clearAccount()
        GKEventBus.post(BackToMainPagerFragmentEvent())
    }

    companion object {

        private val ARG_IS_DOUBLE_ACCOUNT = "is-double-account"
        private val ARG_TEMP_TOKEN = "temp-token"

        @JvmStatic
        fun newInstance(isDoubleAccount: Boolean, tempToken: String?): LogOffAccountDialogFragment {
            val dialogFragment = LogOffAccountDialogFragment()
            val bundle = Bundle()
            bundle.putBoolean(ARG_IS_DOUBLE_ACCOUNT, isDoubleAccount)
            bundle.putString(ARG_TEMP_TOKEN, tempToken)
            dialogFragment.arguments = bundle
            return dialogFragment
        }
    }
}
