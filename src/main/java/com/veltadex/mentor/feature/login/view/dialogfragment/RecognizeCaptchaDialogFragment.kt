/*
 * Shows a full-screen dialog that loads a captcha page in a WebView and waits for the page to
 * report a recognized result through a JavaScript bridge. newInstance packs the arguments,
 * initData reads them back, and initView builds the WebView and the retry hint. Each onResume
 * loads the URL unless the last load succeeded. Page start, error and finish callbacks share three
 * flags (isLoadingUrl, haveReceivedError, loadUrlSuccessfullyForLastTime) that switch between
 * showing the page and the retry hint. Page scripts call execCommand, which hops to the UI thread,
 * checks the current page's host and, for a non-empty result, dismisses the dialog and posts an
 * event.
 */
package com.veltadex.mentor.feature.login.view.dialogfragment

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView

import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.common.util.CookieHelper
import com.veltadex.mentor.common.view.dialogfragment.GKDialogFragment
import com.veltadex.mentor.feature.browser.model.util.buildBrowserAdditionalHttpHeaders
import com.veltadex.mentor.feature.browser.model.util.getStringOrNull
import com.veltadex.mentor.feature.browser.model.util.newJSONObject
import com.veltadex.mentor.feature.common.model.util.ArgumentsUtils
import com.veltadex.mentor.feature.login.model.buildCaptchaUrl
import com.veltadex.mentor.feature.login.model.event.RecognizeCaptchaSuccessfullyEvent

class RecognizeCaptchaDialogFragment : GKDialogFragment() {

    companion object {

        const val TAG = "RecognizeCaptchaDialogFragment"

        private const val COMMAND_RECOGNIZE_CAPTCHA_SUCCESSFULLY = "recognize_captcha_successfully"

        private const val KEY_RESULT = "result"

        private const val ARG_SOURCE_PAGE_ID = "source-page-id"

        private const val ARG_IS_UNBINDING_MOBILE = "is-unbinding-mobile"

        private const val ARG_URL = "url"

        /**
         * The url defaults to buildCaptchaUrl() but may be passed as null or empty, in which case
         * loadUrl never starts a load and the dialog only ever shows its empty state.
         */
        @JvmStatic @JvmOverloads fun newInstance(sourcePageId: Int = 0,
                                   isUnbindingMobile: Boolean = false,
                                   url: String? = buildCaptchaUrl(),
                                   saFrom: String? = null,
                                   saFromCategory: String? = null,
                                   saFromOrder: String? = null): RecognizeCaptchaDialogFragment {
            return RecognizeCaptchaDialogFragment().apply {
                arguments = ArgumentsUtils.newArguments(saFrom, saFromCategory, null, null, saFromOrder, null).apply {
                    putInt(ARG_SOURCE_PAGE_ID, sourcePageId)
                    putBoolean(ARG_IS_UNBINDING_MOBILE, isUnbindingMobile)
                    putString(ARG_URL, url)
                }
            }
        }

        /**
         * A URL with no host, such as "about:blank", parses to a null host and returns false.
         */
        fun isFromZaih(url: String): Boolean {
            return Uri.parse(url).host.isZaihHost()
        }

        // Matches a known host itself or any of its subdomains
        private fun String?.isZaihHost(): Boolean{
            // The dot prefix matters: with "example.com" listed, "a.example.com" matches through
            // endsWith(".example.com"), but "badexample.com" does not.
            if (!this.isNullOrEmpty()) {
                CookieHelper.zaihHostList.forEach {
                    if (this == it || this?.endsWith(".$it") == true) {
                        return true
                    }
                }
            }
            return false
        }
    }

    private var sourcePageId: Int = 0

    private var isUnbindingMobile = false

    private var targetUrl: String? = null

    private var webView: WebView? = null

    private var textViewLoadFailedHint: TextView? = null

    /**
     * Once true, onResume and the retry hint stop reloading; only clearView sets it back to false.
     */
    private var loadUrlSuccessfullyForLastTime: Boolean = false

    /**
     * Keeps a second loadUrl call from starting while a load is in progress; handlePageFinished
     * clears it.
     */
    private var isLoadingUrl: Boolean = false

    /**
     * Set by the error callbacks between page start and finish, and read once in
     * handlePageFinished.
     */
    private var haveReceivedError: Boolean = false

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // getInt returns 0 for a missing key, so both fallbacks give 0.
        sourcePageId = arguments?.getInt(ARG_SOURCE_PAGE_ID) ?: 0
        isUnbindingMobile = arguments?.getBoolean(ARG_IS_UNBINDING_MOBILE) ?: false
        targetUrl = arguments?.getString(ARG_URL)
    }

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_fragment_recognize_captcha
    }

    @SuppressLint("SetJavaScriptEnabled", "AddJavascriptInterface")
    override fun initView(savedInstanceState: Bundle?) {
        // Releases any WebView left from an earlier view before the new one is looked up.
        destroyWebView()

        webView = findViewById(R.id.web_view_browser)
        textViewLoadFailedHint = findViewById(R.id.text_view_load_failed_hint)

        webView?.run {
            setBackgroundColor(Color.TRANSPARENT)
            webChromeClient = WebChromeClient()
            webViewClient = object : WebViewClient() {

                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                    handlePageStarted()
                }

                override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                    super.onReceivedError(view, errorCode, description, failingUrl)
                    // On M and later the request-based overload below decides instead, and it
                    // counts only main-frame requests, so a failed subresource does not mark the
                    // page as failed.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        haveReceivedError = true
                    }
                }

                @TargetApi(Build.VERSION_CODES.M)
                override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                    super.onReceivedError(view, request, error)
                    if (request?.isForMainFrame == true) {
                        haveReceivedError = true
                    }
                }

                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    handlePageFinished()
                }

                // Returning false lets the WebView follow every navigation itself, inside this
                // dialog.
                override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                    return false
                }

                @TargetApi(Build.VERSION_CODES.N)
                override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                    return false
                }
            }

            settings?.apply {
                mediaPlaybackRequiresUserGesture = false
                javaScriptEnabled = true
                javaScriptCanOpenWindowsAutomatically = true
                domStorageEnabled = true
                setSupportZoom(false)
                setBuiltInZoomControls(false)
                allowFileAccess = true
                allowFileAccessFromFileURLs = false
                allowUniversalAccessFromFileURLs = false
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
                }
                // Images stay blocked until a load finishes without error; handlePageFinished
                // lifts the block.
                blockNetworkImage = true
                cacheMode = WebSettings.LOAD_DEFAULT
                userAgentString = userAgentString + " zaihApp"
            }
            // Exposes this fragment to page scripts as "ZHApp"; only members marked
            // @JavascriptInterface, here execCommand, are reachable.
            addJavascriptInterface(this@RecognizeCaptchaDialogFragment, "ZHApp")
        }

        // The hint only appears after a failed load, so tapping it retries through the guarded
        // loadUrl.
        textViewLoadFailedHint?.setOnClickListener(object : GKOnClickListener() {
            override fun onClick(viewId: Int, view: View?) {
                loadUrl()
            }
        })
    }

    override fun onResume() {
        super.onResume()
        loadAutomatically()
    }

    private fun loadAutomatically() {
        // Skips the load while the fragment is not resumed, so nothing starts in the background.
        if (isResumed) {
            webView?.onResume()
            if (!loadUrlSuccessfullyForLastTime) {
                loadUrl()
            }
        }
    }

    private fun loadUrl() {
        val webView = webView
        val targetUrl = targetUrl
        // Does nothing without a WebView, without a URL, or after a load has already succeeded.
        if (webView != null && !targetUrl.isNullOrEmpty() && !loadUrlSuccessfullyForLastTime) {
            if (!isLoadingUrl) {
                isLoadingUrl = true
                // Cleared before loading so an error from an earlier attempt cannot fail this one.
                haveReceivedError = false
                loadUrl(webView, targetUrl)
            }
        }
    }

    // Known hosts get the additional browser headers
    private fun loadUrl(webView: WebView, url: String) {
        if (isFromZaih(url)) {
            webView.loadUrl(url, buildBrowserAdditionalHttpHeaders())
        } else {
            webView.loadUrl(url)
        }
    }

    private fun handlePageStarted() {
        isLoadingUrl = true
        haveReceivedError = false
        // The page stays hidden until handlePageFinished knows whether it loaded cleanly.
        webView?.visibility = View.INVISIBLE
        webView?.settings?.blockNetworkImage = true
        textViewLoadFailedHint?.visibility = View.GONE
    }

    private fun handlePageFinished() {
        // Example: a main-frame error sets haveReceivedError, so this becomes false, the WebView
        // stays invisible with images blocked, the hint shows, and the next onResume or tap
        // retries.
        loadUrlSuccessfullyForLastTime = !haveReceivedError
        val connectedSuccessfully = loadUrlSuccessfullyForLastTime
        webView?.run {
            visibility = if (connectedSuccessfully) View.VISIBLE else View.INVISIBLE
            settings?.blockNetworkImage = !loadUrlSuccessfullyForLastTime
        }
        textViewLoadFailedHint?.visibility = if (connectedSuccessfully) View.GONE else View.VISIBLE
        // Cleared last so a retry can start only once the state above is settled.
        isLoadingUrl = false
    }

    override fun onPause() {
        super.onPause()
        webView?.onPause()
    }

    override fun clearView() {
        super.clearView()
        // Resets the load state so that a rebuilt view loads the page again.
        loadUrlSuccessfullyForLastTime = false
        isLoadingUrl = false
        haveReceivedError = false
        textViewLoadFailedHint = null
    }

    override fun clearData() {
        super.clearData()
        destroyWebView()
    }

    private fun destroyWebView() {
        webView?.run {
            // Switching to a blank page and detaching both clients keeps callbacks from reaching
            // the fragment once the view is gone; any exception from destroy is ignored and the
            // reference is cleared anyway.
            loadUrl("about:blank")
            stopLoading()
            webChromeClient = null
            webViewClient = null
            try {
                destroy()
            } catch (e: Exception) {
            }
        }
        webView = null
    }

    override fun onStart() {
        super.onStart()
        // Done in onStart because the dialog's window exists by then; it stretches the dialog to
        // the full screen.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    // Called by page scripts through the "ZHApp" interface
    @JavascriptInterface
    fun execCommand(commandName: String?, arg: String?) {
        // Forwards the single script argument as the first vararg.
        execLocalCommand(commandName, arg)
    }

    private fun execLocalCommand(commandName: String?, vararg args: String?) {
        // Bridge calls arrive on a WebView background thread, so the command is posted to the UI
        // thread; if the WebView is already gone, the command is dropped.
        webView?.post {
            handleCommand(commandName, *args)
        }
    }

    private fun isBridgeAllowedFor(url: String?): Boolean {
        if (url == null || url.isEmpty()) return false
        if (isFromZaih(url)) return true
        val host = Uri.parse(url).host
        val expectedHost = targetUrl?.let { Uri.parse(it).host }
        return !host.isNullOrEmpty() && host == expectedHost
    }

    private fun handleCommand(commandName: String?, vararg args: String?) {
        // Checks the URL of the page shown at handling time, not the URL that was requested.
        if (!isBridgeAllowedFor(webView?.url)) {
            return
        }
        when (commandName) {
            COMMAND_RECOGNIZE_CAPTCHA_SUCCESSFULLY -> {
                // The argument is parsed as JSON and its "result" string is read; a missing or
                // empty result leaves the dialog open, and otherwise the dialog is dismissed
                // before the event carries the result out.
                newJSONObject(args.firstOrNull()).getStringOrNull(KEY_RESULT)?.let {
                    if (it.isNotEmpty()) {
                        dismissAllowingStateLoss()
                        GKEventBus.post(RecognizeCaptchaSuccessfullyEvent(sourcePageId, it, isUnbindingMobile))
                    }
                }
            }
        }
    }

}
