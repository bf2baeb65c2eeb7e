/*
 * Shows toasts for errors that GKErrorHandler delivers. Each constructor binds the handler to one
 * weakly held host, which is a Context, a GKFragment or a GKDialogFragment, and sets two flags
 * that decide whether HTTP errors and other throwables reach the user. showToast then sends every
 * message to that host if it still exists. The shorter constructors default showHttpErrorMessage
 * to true and showThrowableMessage to false.
 */
package com.veltadex.mentor.feature.common.model

import android.content.Context
import android.text.TextUtils
import android.widget.Toast
import com.veltadex.mentor.common.view.activity.GKActivity
import com.veltadex.mentor.common.view.dialogfragment.GKDialogFragment
import com.veltadex.mentor.common.view.fragment.GKFragment
import com.veltadex.mentor.common.view.helper.ToastHelper
import com.veltadex.mentor.mentorv1.model.Error
import java.lang.ref.WeakReference
import java.net.HttpRetryException
import java.net.MalformedURLException
import java.net.ProtocolException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.URISyntaxException
import java.net.UnknownHostException
import java.net.UnknownServiceException

open class SimpleGKErrorHandler : GKErrorHandler {

    /**
     * Exactly one of the three references is non-null, chosen by the constructor. Weak references
     * mean the handler does not keep its host alive.
     */
    private val contextWeakReference: WeakReference<Context?>?

    private val gkFragmentWeakReference: WeakReference<GKFragment?>?

    private val gkDialogFragmentWeakReference: WeakReference<GKDialogFragment?>?

    private val showHttpErrorMessage: Boolean

    private val showThrowableMessage: Boolean

    /**
     * Chains to (context, false) and then to (context, true, false). HTTP errors are shown, and
     * other throwables are shown only when they are network failures.
     */
    @Suppress("unused")
    constructor(context: Context?) : this(context, false)

    constructor(context: Context?, showThrowableMessage: Boolean) : this(context, true, showThrowableMessage)

    constructor(context: Context?, showHttpErrorMessage: Boolean, showThrowableMessage: Boolean) {
        contextWeakReference = WeakReference(context)
        gkFragmentWeakReference = null
        gkDialogFragmentWeakReference = null
        this.showHttpErrorMessage = showHttpErrorMessage
        this.showThrowableMessage = showThrowableMessage
    }

    constructor(fragment: GKFragment?) : this(fragment, false)

    constructor(fragment: GKFragment?, showThrowableMessage: Boolean) : this(fragment, true, showThrowableMessage)

    constructor(fragment: GKFragment?, showHttpErrorMessage: Boolean, showThrowableMessage: Boolean) {
        contextWeakReference = null
        gkFragmentWeakReference = WeakReference(fragment)
        gkDialogFragmentWeakReference = null
        this.showHttpErrorMessage = showHttpErrorMessage
        this.showThrowableMessage = showThrowableMessage
    }


    constructor(fragment: GKDialogFragment?) : this(fragment, false)

    constructor(fragment: GKDialogFragment?, showThrowableMessage: Boolean) : this(fragment, true, showThrowableMessage)

    constructor(fragment: GKDialogFragment?, showHttpErrorMessage: Boolean, showThrowableMessage: Boolean) {
        contextWeakReference = null
        gkFragmentWeakReference = null
        gkDialogFragmentWeakReference = WeakReference(fragment)
        this.showHttpErrorMessage = showHttpErrorMessage
        this.showThrowableMessage = showThrowableMessage
    }


    /**
     * Checks the references in a fixed order and acts on the first non-null one. If its referent
     * has been collected, the message is dropped without any toast. A Context that is not a
     * GKActivity falls back to ToastHelper.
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
        } else if (gkDialogFragmentWeakReference != null) {
            val fragment = gkDialogFragmentWeakReference.get()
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
     * Uses the first non-empty field: text as given, then message after translation, then
     * errorCode together with the status, and otherwise the status alone. For example, status 500
     * with every field empty, or with a null error, shows "HttpError: 500".
     */
    override fun onHttpError(statusCode: Int, error: Error?) {
        if (showHttpErrorMessage) {
            if (!TextUtils.isEmpty(error?.text)) {
                showShortToast(error?.text)
            } else if (!TextUtils.isEmpty(error?.message)) {
                showShortToast(translateErrorMessage(error?.message))
            } else if (!TextUtils.isEmpty(error?.errorCode)) {
                showShortToast("HttpError: " + statusCode.toString() + " " + error?.errorCode)
            } else {
                showShortToast("HttpError: " + statusCode.toString())
            }
        }
    }

    /**
     * Replaces one exact server sentence with a fixed localized notice. Any other message,
     * including null, is returned unchanged.
     */
    private fun translateErrorMessage(message: String?): String? {
        when (message) {
            "You don't have the permission to access the requested resource. It is either read-protected or not readable by the server." -> return "您还未登录"
            else -> return message
        }
    }

    /**
     * When showThrowableMessage is set, the localized message of any throwable is shown. Otherwise
     * only the listed network-level exceptions produce a fixed notice. All others show nothing,
     * including the JsonSyntaxException that call passes on.
     */
    override fun onError(throwable: Throwable) {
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

        private val TAG = SimpleGKErrorHandler::class.java.simpleName

    }

}
