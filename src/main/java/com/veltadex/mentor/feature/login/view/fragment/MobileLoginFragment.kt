/*
 * Runs the phone-number login screen: the user types a mobile number, must accept the user
 * agreement and privacy policy through a confirmation dialog, and then requests an SMS
 * verification code. The "next step" button is enabled only while the input is exactly 11
 * characters, and tapping it either sends the request right away or first shows the agreement
 * dialog. The request goes through AUTHENTICATIONApi; on success it opens
 * VerificationCodeFragment. On a global rate limit it opens a captcha dialog, whose success event
 * comes back through the event bus and retries the request with the captcha result as a token.
 * isLogining keeps at most one request in flight, and clearView drops the view references that the
 * listeners check.
 */
package com.veltadex.mentor.feature.login.view.fragment

import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.model.action.IgnoreThrowableAction1
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.common.view.fragment.FDFragment
import com.veltadex.mentor.common.view.util.HtmlUtils
import com.veltadex.mentor.common.view.util.KeyboardUtils
import com.veltadex.mentor.feature.common.model.SimpleGKErrorHandler
import com.veltadex.mentor.feature.login.model.event.RecognizeCaptchaSuccessfullyEvent
import com.veltadex.mentor.feature.login.view.dialogfragment.RecognizeCaptchaDialogFragment
import com.veltadex.mentor.feature.network.api.MentorAPIHeadersHelper
import com.veltadex.mentor.feature.sensorsanalytics.controller.helper.SaAppViewScreenHelper
import com.veltadex.mentor.feature.sensorsanalytics.controller.util.AppClickUtils
import com.veltadex.mentor.mentorauthv2.Mentorauthv2NetManager
import com.veltadex.mentor.mentorauthv2.api.AUTHENTICATIONApi
import com.veltadex.mentor.mentorauthv2.model.CreateMobileVerification
import com.veltadex.mentor.mentorv1.model.Error
import rx.schedulers.Schedulers

class MobileLoginFragment: FDFragment() {

    companion object {

        private const val ARG_LOGIN_SOURCE = "login-source"

        /**
         * Stores the login source in the fragment arguments, where initData reads it back; a null
         * source is stored as null and later read back as null.
         */
        fun newInstance(loginSource: String?): MobileLoginFragment {
            return MobileLoginFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_LOGIN_SOURCE, loginSource)
                }
            }
        }

    }

    /**
     * Read from the arguments in initData and passed on to VerificationCodeFragment on both the
     * success path and the rate-limit path.
     */
    var loginSource: String? = null

    private var editTextMobile: EditText? = null
    private var imageViewDeleteMobile: ImageView? = null
    private var textViewNextStep: TextView? = null

    /**
     * Set just before a request is sent and cleared in doAfterTerminate, so repeated taps or a
     * captcha event arriving mid-request cannot start a second request.
     */
    private var isLogining = false

    // 用户是否已经阅读并同意协议
    var isPrivacyChecked = false;

    /**
     * Restores loginSource from the arguments and records a screen view on the inherited
     * SA_APP_VIEW_SCREEN_HELPER, with "手机登录" as the scene.
     */
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        arguments?.let {
            loginSource = it.getString(ARG_LOGIN_SOURCE)
        }
        SA_APP_VIEW_SCREEN_HELPER.apply {
            viewScene = "手机登录"
            track()
        }
    }

    /**
     * Listens for captcha results for the whole lifetime of the fragment; errors on this stream go
     * to IgnoreThrowableAction1.
     */
    override fun initSubscription() {
        super.initSubscription()
        addSubscription(bindFragment(GKEventBus.createObservable(RecognizeCaptchaSuccessfullyEvent::class.java))
                .filter { it.pageId == pageId }
                .subscribe({
                    // The filter on the line above keeps only events whose pageId matches this
                    // fragment, which is the id passed to RecognizeCaptchaDialogFragment; the
                    // result then becomes the token of the retried request.
                    retrieveVerificationCode(it.result)
                }, IgnoreThrowableAction1()))
    }

    override fun initView(savedInstanceState: Bundle?) {
        editTextMobile = findViewById(R.id.edit_text_mobile)
        imageViewDeleteMobile = findViewById(R.id.image_view_delete_mobile)
        textViewNextStep = findViewById(R.id.text_view_next_step)
        // Starts disabled because the input starts empty; only updateImageViewNextStep turns it
        // back on.
        textViewNextStep!!.isEnabled = false

        // 微信登录
        findViewById<TextView>(R.id.text_view_weixin_login).also {
            AppClickUtils.bindSaAppViewScreenHelper(it, SA_APP_VIEW_SCREEN_HELPER, HashMap<String, Any>().apply {
                put("element_content", "微信登录")
            })
            it.setOnClickListener(object : GKOnClickListener() {
                override fun onClick(viewId: Int, v: View?) {
                    // Calls back(), the same action as the back arrow below, after the click is
                    // bound to analytics with the element content "微信登录".
                    back()
                }
            })
        }

        // 用户协议
        findViewById<View>(R.id.text_view_user_agreement).setOnClickListener(object : GKOnClickListener() {
            override fun onClick(viewId: Int, v: View) {
                // Opens the agreement page in a BrowserFragment and sets a scene name on a new
                // SaAppViewScreenHelper built with true.
                BrowserFragment.newInstance(null, "https://www.app-site.example/falcon/mobile/help/agreement", false).show()
                SaAppViewScreenHelper(true).viewScene = "在行用户协议"
            }
        })

        // 隐私协议
        val textViewPrivacy = findViewById<View>(R.id.text_view_user_privacy) as TextView
        // Renders the grey connector and the red link text as one HTML string through HtmlUtils.
        textViewPrivacy.text = HtmlUtils.fromHtml("<font color=\"#999999\">和</font>" + "<font color=\"#f85f48\">《隐私协议》</font>")
        textViewPrivacy.setOnClickListener(object : GKOnClickListener() {
            override fun onClick(viewId: Int, v: View) {
                var url = "https://www.app-site.example/falcon/mobile/help/privacy"
                BrowserFragment.newInstance(null, url, false).show()
            }
        })

        // 用户协议和隐私协议提示
        val textViewAgreementHint = findViewById<View>(R.id.text_view_user_agreement_hint) as TextView
        // The checkbox is only a text glyph (□ or ☑). The real checked state lives in
        // isPrivacyChecked, so every change must update both the field and this text.
        textViewAgreementHint.setText(Html.fromHtml("<font color=\"#999999\">□ 我已阅读并同意</font>"))
        textViewAgreementHint.setOnClickListener(object : GKOnClickListener() {
            override fun onClick(viewId: Int, v: View) {
                // Unchecking happens at once, while checking always goes through the confirmation
                // dialog.
                if(isPrivacyChecked) {
                    isPrivacyChecked = false
                    textViewAgreementHint.setText(Html.fromHtml("<font color=\"#999999\">□ 我已阅读并同意</font>"))
                } else {
                    // 弹框
                    val view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_privacy_confirm, null)
                    val textView = view.findViewById<TextView>(R.id.text_view_message)
                    //设置(部分)文本点击事件
                    val ss = SpannableStringBuilder()
                    // Declared before the spans so their click handlers can capture it. It is
                    // assigned after create() and before show(), so any tap on a link sees the
                    // dialog.
                    var confirmDialog: AlertDialog? = null
                    ss.append("确认您已经阅读并同意")
                    val userAgreement = SpannableString("《用户协议》")
                    val agreementSpan: ClickableSpan = object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            var url = "https://www.app-site.example/falcon/mobile/help/agreement"
                            BrowserFragment.newInstance(null, url, false).show()
                            // The dialog is dismissed once the browser page opens.
                            confirmDialog?.dismiss()
                        }
                        override fun updateDrawState(ds: TextPaint) {
                            // 0xFFf85f48 is an opaque ARGB color that is too large for an Int
                            // literal and so is typed as Long. toInt() keeps the bit pattern,
                            // which gives a negative Int that Paint reads as the same color.
                            ds.color = 0xFFf85f48.toInt()
                            ds.isUnderlineText = false //去掉下划线
                        }
                    }
                    // The span covers the whole bracketed title. EXCLUSIVE_EXCLUSIVE stops the "和"
                    // appended next from joining the link.
                    userAgreement.setSpan(agreementSpan, 0, userAgreement.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    ss.append(userAgreement)
                    ss.append("和")
                    val privacyProtocol = SpannableString("《隐私协议》")
                    val privacySpan: ClickableSpan = object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            var url = "https://www.app-site.example/falcon/mobile/help/privacy"
                            BrowserFragment.newInstance(null, url, false).show()
                            confirmDialog?.dismiss()
                        }

                        override fun updateDrawState(ds: TextPaint) {
                            ds.color = 0xFFf85f48.toInt()
                            ds.isUnderlineText = false //去掉下划线
                        }
                    }
                    privacyProtocol.setSpan(privacySpan, 0, privacyProtocol.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    ss.append(privacyProtocol)
                    textView.text = ss
                    // Without LinkMovementMethod, the TextView passes no taps to the
                    // ClickableSpans.
                    textView.movementMethod = LinkMovementMethod.getInstance()
                    // The positive button only marks the agreement as accepted; unlike the dialog
                    // in nextStepListener, it does not request a code. The negative button has no
                    // listener and just closes the dialog.
                    val alertDialog = AlertDialog.Builder(context!!).setView(view).setPositiveButton("我已阅读并同意") { dialog, which ->
                        isPrivacyChecked = true;
                        textViewAgreementHint.setText(Html.fromHtml("<font color=\"#f85f48\">☑ </font>" + "<font color=\"#999999\">我已阅读并同意</font>"))
                    }.setNegativeButton("取消", null).create()
                    confirmDialog = alertDialog
                    alertDialog.show()
                }
            }
        })


        findViewById<ImageView>(R.id.image_view_back).setOnClickListener(object : GKOnClickListener() {
            override fun onClick(viewId: Int, v: View) {
                back()
            }
        })
        // These helpers dereference the view fields with !!, so they must run after the
        // findViewById assignments above.
        mobileEditTextChangedListener()
        deleteMobileListener()
        nextStepListener()
    }

    /**
     * Clearing the text fires the TextWatcher, which then hides this icon and disables the
     * next-step button.
     */
    private fun deleteMobileListener() {
        imageViewDeleteMobile!!.setOnClickListener(object : GKOnClickListener() {
            override fun onClick(viewId: Int, v: View) {
                if (editTextMobile != null) {
                    editTextMobile!!.setText(null)
                }
            }
        })
    }

    /**
     * A tap with the agreement already accepted requests the code directly. Otherwise it builds
     * the same link dialog as initView, with a different lead-in text, and its positive button
     * also sends the request.
     */
    private fun nextStepListener() {
        AppClickUtils.bindSaAppViewScreenHelper(textViewNextStep, SA_APP_VIEW_SCREEN_HELPER, HashMap<String, Any>().apply {
            put("element_content", "下一步")
        })
        textViewNextStep!!.setOnClickListener(object : GKOnClickListener() {
            override fun onClick(viewId: Int, v: View) {
                if(isPrivacyChecked) {
                    retrieveVerificationCode()
                } else {
                    // 弹框
                    val view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_privacy_confirm, null)
                    val textView = view.findViewById<TextView>(R.id.text_view_message)
                    //设置(部分)文本点击事件
                    val ss = SpannableStringBuilder()
                    var confirmDialog: AlertDialog? = null
                    ss.append("请认真阅读并同意")
                    val userAgreement = SpannableString("《用户协议》")
                    val agreementSpan: ClickableSpan = object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            var url = "https://www.app-site.example/falcon/mobile/help/agreement"
                            BrowserFragment.newInstance(null, url, false).show()
                            confirmDialog?.dismiss()
                        }
                        override fun updateDrawState(ds: TextPaint) {
                            ds.color = 0xFFf85f48.toInt()
                            ds.isUnderlineText = false //去掉下划线
                        }
                    }
                    userAgreement.setSpan(agreementSpan, 0, userAgreement.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    ss.append(userAgreement)
                    ss.append("和")
                    val privacyProtocol = SpannableString("《隐私协议》")
                    val privacySpan: ClickableSpan = object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            var url = "https://www.app-site.example/falcon/mobile/help/privacy"
                            BrowserFragment.newInstance(null, url, false).show()
                            confirmDialog?.dismiss()
                        }

                        override fun updateDrawState(ds: TextPaint) {
                            ds.color = 0xFFf85f48.toInt()
                            ds.isUnderlineText = false //去掉下划线
                        }
                    }
                    privacyProtocol.setSpan(privacySpan, 0, privacyProtocol.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    ss.append(privacyProtocol)
                    textView.text = ss
                    textView.movementMethod = LinkMovementMethod.getInstance()

                    // 弹框-确定按钮
                    val alertDialog = AlertDialog.Builder(context!!).setView(view).setPositiveButton("我已阅读并同意") { dialog, which ->
                        isPrivacyChecked = true;
                        // The hint view is looked up by id again because the reference in initView
                        // is a local variable there.
                        findViewById<TextView>(R.id.text_view_user_agreement_hint).setText(Html.fromHtml("<font color=\"#f85f48\">☑ </font>" + "<font color=\"#999999\">我已阅读并同意</font>"))
                        // Runs after the flag is set; retrieveVerificationCode itself does not
                        // check isPrivacyChecked.
                        retrieveVerificationCode()
                    }.setNegativeButton("取消", null).create()
                    confirmDialog = alertDialog
                    alertDialog.show()
                }
            }
        })
    }

    /**
     * Only afterTextChanged does any work. The null check guards against edits arriving after
     * clearView has nulled the views.
     */
    private fun mobileEditTextChangedListener() {
        editTextMobile!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(editable: Editable) {
                if (imageViewDeleteMobile != null && textViewNextStep != null) {
                    updateImageViewNextStep(editable)
                }
            }
        })
    }

    /**
     * Only the length is compared. For example, 10 characters shows the delete icon but keeps the
     * button disabled, 11 enables it, and 12 disables it again; an empty field also hides the
     * icon.
     */
    private fun updateImageViewNextStep(editable: Editable) {
        imageViewDeleteMobile!!.visibility = if (editable.isNotEmpty()) View.VISIBLE else View.GONE
        textViewNextStep!!.isEnabled = editable.length == 11
    }

    /**
     * Nulls the view references so the listeners' null checks stop touching destroyed views, then
     * hides the soft keyboard.
     */
    override fun clearView() {
        super.clearView()
        editTextMobile = null
        imageViewDeleteMobile = null
        textViewNextStep = null
        KeyboardUtils.hideSoftInput(activity)
    }

    /**
     * Called with no token from the next-step flow and with the captcha result from the event
     * subscription.
     */
    private fun retrieveVerificationCode(recognizeCaptchaResult: String? = null) {
        val mobile = editTextMobile?.text?.toString()
        // Does nothing if the field is empty, if the view is already cleared (mobile is null), or
        // if a request is in flight.
        if (!mobile.isNullOrEmpty() && !isLogining) {
            isLogining = true
            val createMobileVerification = CreateMobileVerification()
            createMobileVerification.mobile = mobile
            createMobileVerification.token = recognizeCaptchaResult
            // The request is built with the basic headers, passed through bindFragment, and
            // subscribed on the IO scheduler.
            addSubscription(bindFragment(Mentorauthv2NetManager.getInstance()
                    .headers(MentorAPIHeadersHelper.getInstance().basicHeaders)
                    .create(AUTHENTICATIONApi::class.java)
                    .postMobileVerification(null, createMobileVerification)
                    .subscribeOn(Schedulers.io()))
                    .doAfterTerminate { isLogining = false }
                    .subscribe({ // 获取短信验证码成功
                        showShortToast("获取验证码成功！")
                        // Passes the number that was read before the request, not the current
                        // contents of the field.
                        VerificationCodeFragment.newInstance(loginSource, "mobile_login", mobile, false, "").show()
                    }, object : SimpleGKErrorHandler(this@MobileLoginFragment, true, true) {
                        // Sorts server errors by errorCode. "global_limit_exceeded" opens the
                        // captcha dialog keyed by pageId, whose result comes back through
                        // initSubscription. "invalid_mobile" shows the server's text. Any other
                        // code, or a null error, falls through to SimpleGKErrorHandler.
                        override fun onHttpError(statusCode: Int, error: Error?) {
                            when {
                                "global_limit_exceeded" == error?.errorCode -> {
                                    // 弹出图形验证码
                                    RecognizeCaptchaDialogFragment.newInstance(pageId).show()
                                }
                                error != null && "invalid_mobile" == error.errorCode -> {
                                    showShortToast(error.text)
                                }
                                // Frequency and times limits still open VerificationCodeFragment
                                // and hand it the Error object, so that screen receives the limit
                                // details.
                                error != null && ("frequency_limit_exceeded" == error.errorCode || "times_limit_exceeded" == error.errorCode) -> VerificationCodeFragment.newInstance(loginSource, "mobile_login", mobile, error, null, null).show()
                                else -> super.onHttpError(statusCode, error)
                            }
                        }
                    }))
        }
    }

    /**
     * Supplies the layout that holds every id looked up in initView.
     */
    override fun getViewLayoutId(): Int {
        return R.layout.fragment_mobile_login
    }

}
