/*
 * Shows a non-cancelable dialog with a commission policy title and body taken from an
 * AppOnlineConfig, and keeps the confirm button enabled only while the agreement checkbox is
 * ticked. The config travels as JSON. It is read from saved state or the fragment arguments in
 * initData, and written back in saveInstanceState. updateView copies the config into the views, so
 * it shows nothing until a config has been read or set. Tapping confirm sends the policy request,
 * and the dialog dismisses itself only after an ok reply.
 */
package com.veltadex.mentor.feature.homepage.view.fragment

import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.method.ScrollingMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.CheckBox
import android.widget.TextView

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKLog
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.model.action.IgnoreThrowableAction1
import com.veltadex.mentor.common.view.dialogfragment.ZHDialogFragment
import com.veltadex.mentor.common.view.util.ResUtil
import com.veltadex.mentor.feature.balance.model.buildCommissionPolicyAgreementUrl
import com.veltadex.mentor.feature.homepage.view.controller.CommissionPolicyHelper
import com.veltadex.mentor.feature.homepage.view.controller.CommissionPolicyService
import com.veltadex.mentor.mentorboardv1.model.AppOnlineConfig
import com.veltadex.mentor.mentorv1.model.Success

import rx.functions.Action1

class CommissionPolicyDialogFragment : ZHDialogFragment() {

    companion object {
        /**
         * Same key for the creation arguments and the saved instance state, so readAppOnlineConfig
         * parses either bundle the same way.
         */
        private const val ARG_APP_ONLINE_CONFIG = "app-online-config"
        @JvmStatic
        fun newInstance(appOnlineConfig: AppOnlineConfig?): CommissionPolicyDialogFragment {
            val bundle = Bundle()
            // Gson serialises a null config as the text "null", which parses back to a null
            // config.
            bundle.putString(ARG_APP_ONLINE_CONFIG, Gson().toJson(appOnlineConfig))
            return CommissionPolicyDialogFragment().apply {
                arguments = bundle
                setDialogStyle(bundle, 0, 0.87f)
            }
        }

        const val TAG = "CommissionPolicyDialogFragment"
    }

    /**
     * Null leaves the title and content unset and the confirm button's enabled state untied to the
     * checkbox.
     */
    private var appOnlineConfig: AppOnlineConfig? = null
    private var textViewTitle: TextView? = null
    private var textViewContent: TextView? = null
    private var checkBox: CheckBox? = null
    private var textViewPolicy: TextView? = null
    private var textViewConfirm: TextView? = null

    private fun readAppOnlineConfig(jsonString: String?) {
        // Malformed JSON is only logged, so the dialog opens empty instead of crashing; a null
        // string also yields a null config.
        appOnlineConfig = try {
            Gson().fromJson(jsonString, AppOnlineConfig::class.java)
        } catch (e: JsonSyntaxException) {
            GKLog.d(TAG, e.message)
            null
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // Back press and outside touches cannot close the dialog; in this class only a successful
        // confirm dismisses it.
        isCancelable = false
        // readAppOnlineConfig returns Unit, so this branch wins whenever a saved bundle exists,
        // even one without the key. Arguments are read only on first creation, so a config
        // replaced through updateCommissionPolicy survives recreation.
        savedInstanceState?.let {
            readAppOnlineConfig(it.getString(ARG_APP_ONLINE_CONFIG))
        } ?: arguments?.let {
            readAppOnlineConfig(it.getString(ARG_APP_ONLINE_CONFIG))
        } ?: run {
            appOnlineConfig = null
        }
    }

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_commission_policy_confirm
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        textViewTitle = findViewById(R.id.text_view_title)
        textViewContent = findViewById<TextView>(R.id.text_view_content)?.also {
            // Lets long policy content scroll inside its fixed-height TextView.
            it.movementMethod = ScrollingMovementMethod.getInstance()
        }
        checkBox = findViewById(R.id.check_box)
        textViewPolicy = findViewById<TextView>(R.id.text_view_policy)?.also {
            // Without LinkMovementMethod the ClickableSpan from getPolicyText would never receive
            // taps.
            it.movementMethod = LinkMovementMethod.getInstance()
            it.text = getPolicyText()
            // A transparent highlight hides the tint that would otherwise flash over the span when
            // pressed.
            it.highlightColor = ResUtil.getColor(context!!, R.color.color_transparent)
        }
        textViewConfirm = findViewById<TextView>(R.id.text_view_confirm)?.also { textView ->
            textView.setOnClickListener(object : GKOnClickListener(){
                override fun onClick(viewId: Int, view: View) {
                    putCommissionPolicy()
                }
            })
        }
        updateView()
    }

    private fun putCommissionPolicy() {
        // Errors are swallowed by IgnoreThrowableAction1, and a reply without ok leaves the dialog
        // open, so the user can only retry.
        CommissionPolicyService.putCommissionPolicy()
                .subscribe(object : Action1<Success?> {
                    override fun call(t: Success?) {
                        if (t?.ok == true) {
                            CommissionPolicyHelper.writeUserId2SP()
                            // Allows state loss because the reply can arrive after the host has
                            // saved its state.
                            dismissAllowingStateLoss()
                        }
                    }
                }, IgnoreThrowableAction1())
    }

    private fun getPolicyText(): SpannableString {
        // Only the bracketed title is made clickable: "《" sits at index 6 and "》" at 15, so the
        // span covers 6 to 16, brackets included.
        val policyString = "已阅读并同意《在行行家收入政策》"
        val spannableString = SpannableString(policyString)
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                // Opens the agreement page with an empty title.
                BrowserDialogFragment.newInstance(
                        "",
                         buildCommissionPolicyAgreementUrl()
                ).show()
            }

            override fun updateDrawState(ds: TextPaint) {
                // Red bold text with no underline marks the link without the default link style.
                ds.color = ResUtil.getColor(context!!, R.color.color_f85f48)
                ds.typeface = Typeface.DEFAULT_BOLD
                ds.isUnderlineText = false
            }
        }
        policyString.indexOf("《").let {
            val start = it
            policyString.indexOf("》").let {
                val end = it + 1
                val flags = Spanned.SPAN_INCLUSIVE_INCLUSIVE
                spannableString.setSpan(clickableSpan, start, end, flags)
            }
        }
        return spannableString
    }

    private fun updateView() {
        // The lambda parameter shadows the field, so the rest of this block uses the non-null
        // value.
        appOnlineConfig?.let {  appOnlineConfig ->
            textViewTitle?.text = appOnlineConfig.drawRulesTitle
            textViewContent?.text = appOnlineConfig.drawRulesContent
            checkBox?.let { checkBox ->
                textViewConfirm?.isEnabled = checkBox.isChecked
                checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
                    textViewConfirm?.isEnabled = isChecked
                }
            }
        }
    }

    /**
     * Works while the dialog is showing. After clearView the view refs are null, so only the
     * stored, later-saved config changes.
     */
    fun updateCommissionPolicy(newAppOnlineConfig: AppOnlineConfig) {
        this.appOnlineConfig = newAppOnlineConfig
        updateView()
    }

    /**
     * Drops view references so a destroyed view hierarchy is not kept alive by the fragment.
     */
    override fun clearView() {
        super.clearView()
        textViewTitle = null
        textViewContent = null
        checkBox = null
        textViewPolicy = null
        textViewConfirm = null
    }

    override fun saveInstanceState(outState: Bundle) {
        super.saveInstanceState(outState)
        // Saves the current config, including one replaced after creation, for initData to prefer
        // on recreation.
        outState.putString(ARG_APP_ONLINE_CONFIG, Gson().toJson(appOnlineConfig))
    }

    override fun clearData() {
        super.clearData()
        appOnlineConfig = null
    }
}
