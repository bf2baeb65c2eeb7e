/*
 * Shows toasts for errors that GKOldErrorHandler delivers. The handler is bound to either a weakly
 * held Context or a weakly held GKFragment. Two flags set at construction decide whether HTTP
 * errors and other throwables reach the user, and the shorter constructors default them to true
 * and false.
 */
package com.veltadex.mentor.feature.common.model

import android.content.Context
import android.text.TextUtils
import android.widget.Toast
import com.veltadex.mentor.common.view.activity.GKActivity
import com.veltadex.mentor.common.view.fragment.GKFragment
import com.veltadex.mentor.common.view.helper.ToastHelper
import java.lang.ref.WeakReference
import java.net.HttpRetryException
import java.net.MalformedURLException
import java.net.ProtocolException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.URISyntaxException
import java.net.UnknownHostException
import java.net.UnknownServiceException

open class SimpleGKOldErrorHandler : GKOldErrorHandler {

    /**
     * Exactly one of the two references is non-null, depending on the constructor, and neither is
     * reassigned later.
     */
    private val contextWeakReference: WeakReference<Context>?

    private val gkFragmentWeakReference: WeakReference<GKFragment>?

    private val showHttpErrorMessage: Boolean

    private val showThrowableMessage: Boolean

    @Suppress("unused")
    constructor(context: Context) : this(context, false)

    constructor(context: Context, showThrowableMessage: Boolean) : this(context, true, showThrowableMessage)

    constructor(context: Context, showHttpErrorMessage: Boolean, showThrowableMessage: Boolean) {
        contextWeakReference = WeakReference(context)
        gkFragmentWeakReference = null
        this.showHttpErrorMessage = showHttpErrorMessage
        this.showThrowableMessage = showThrowableMessage
    }

    constructor(fragment: GKFragment) : this(fragment, false)

    constructor(fragment: GKFragment, showThrowableMessage: Boolean) : this(fragment, true, showThrowableMessage)

    constructor(fragment: GKFragment, showHttpErrorMessage: Boolean, showThrowableMessage: Boolean) {
        contextWeakReference = null
        gkFragmentWeakReference = WeakReference(fragment)
        this.showHttpErrorMessage = showHttpErrorMessage
        this.showThrowableMessage = showThrowableMessage
    }

    /**
     * The Context reference is checked before the fragment one, and a collected referent means no
     * toast. A Context that is not a GKActivity goes through ToastHelper.
     */
    private fun showToast(text: String?, duration: Int) {
        if (contextWeakReference != null) {
            val context = contextWeakReference.get()
            if (context != null) {
                if (context is GKActivity) {
                    context.showToast(text, duration)
                } else {
                    ToastHelper.showToast(text, duration)
                }
            }
        } else if (gkFragmentWeakReference != null) {
            val fragment = gkFragmentWeakReference.get()
            fragment?.showToast(text, duration)
        }
    }

    protected fun showShortToast(text: String?) {
        showToast(text, Toast.LENGTH_SHORT)
    }

    protected fun showLongToast(text: String?) {
        showToast(text, Toast.LENGTH_LONG)
    }

    /**
     * errorsMessage is shown as a long toast, and the other fallbacks as short ones. For example,
     * status 404 with only code "E1" set shows "HttpError: 404 E1". When call cannot parse the
     * body, only message is filled, so the second branch runs.
     */
    override fun onHttpError(statusCode: Int, error: OldError?) {
        if (showHttpErrorMessage) {
            if (!TextUtils.isEmpty(error?.errorsMessage)) {
                showLongToast(error?.errorsMessage)
            } else if (!TextUtils.isEmpty(error?.message)) {
                showShortToast(translateErrorMessage(error?.message))
            } else if (!TextUtils.isEmpty(error?.code)) {
                showShortToast("HttpError: " + statusCode.toString() + " " + error?.code)
            } else {
                showShortToast("HttpError: " + statusCode.toString())
            }
        }
    }

    /**
     * Maps the exact text "401: Unauthorized" to a fixed localized notice. Anything else passes
     * through unchanged.
     */
    private fun translateErrorMessage(message: String?): String? {
        when (message) {
            "401: Unauthorized" -> return "您还未登录"
            else -> return message
        }
    }

    /**
     * Subclasses may override this. With showThrowableMessage set, every throwable's message is
     * shown; otherwise only the listed network exceptions produce the fixed notice.
     */
    open override fun onError(throwable: Throwable) {
        if (showThrowableMessage) {
            showShortToast(throwable.localizedMessage)
        } else if (throwable is SocketException
                || throwable is HttpRetryException
                || throwable is MalformedURLException
                || throwable is ProtocolException
                || throwable is SocketTimeoutException
                || throwable is UnknownHostException
                || throwable is UnknownServiceException
                || throwable is URISyntaxException) {
            showShortToast("网络不给力")
        }
    }

    companion object {

        private val TAG = SimpleGKOldErrorHandler::class.java.simpleName

    }

}
