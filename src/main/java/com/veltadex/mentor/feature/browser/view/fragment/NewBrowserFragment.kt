/*
 * Hosts a WebView that shows a URL taken from the fragment arguments, with pull-to-refresh, a
 * progress bar and a load-failed hint. initData reads the arguments and gets the fullscreen and
 * title-bar flags from the URL's query string. initView then wires the views, the WebView clients
 * and the settings. loadAutomatically runs on resume, attach and show; it loads the page, or after
 * a successful load posts a message to the page instead. The WebViewClient callbacks keep
 * isLoadingUrl, haveReceivedError and loadUrlSuccessfullyForLastTime up to date, and these decide
 * what is shown when a page finishes. Page file-chooser requests open a system chooser, and
 * onActivityResult answers them.
 */
package com.veltadex.mentor.feature.browser.view.fragment

import android.annotation.TargetApi
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.TextView

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKLog
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.OnBackPressedListener
import com.veltadex.mentor.common.model.action.IgnoreThrowableAction1
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.common.util.CookieHelper
import com.veltadex.mentor.common.util.SystemUIUtils
import com.veltadex.mentor.common.view.fragment.FDFragment
import com.veltadex.mentor.common.view.util.ClickViewUtils
import com.veltadex.mentor.feature.browser.controller.BrowserJavascriptInterface
import com.veltadex.mentor.feature.browser.model.event.EvaluateJavascriptEvent
import com.veltadex.mentor.feature.browser.model.util.buildBrowserAdditionalHttpHeaders
import com.veltadex.mentor.feature.common.model.event.LoginSuccessfullyEvent
import com.veltadex.mentor.feature.common.model.util.ArgumentsUtils

import kotlin.jvm.JvmStatic

open class NewBrowserFragment : FDFragment(), View.OnClickListener, OnBackPressedListener {

    /**
     * URL to load; when null or empty, loadUrl does nothing.
     */
    private var targetUrl: String? = null
    private var title: String? = null
    private var showBackView = true
    private var enableGoBack = true
    private var enableShare = false
    /**
     * Comes from targetUrl's query string, not from the arguments. When true, the title bar is
     * hidden and system UI is hidden on show and restored on hide or pause.
     */
    private var appFullscreen = false
    private var hideTitleBar = false
    private var useDocumentTitle = false

    /**
     * Set in handlePageFinished and reset only by clearView. Once true, loadUrl and
     * loadAutomatically stop calling WebView.loadUrl and post 'reload' or 'webview_did_appear' to
     * the page instead.
     */
    private var loadUrlSuccessfullyForLastTime = false
    /**
     * Keeps loadUrl from starting a second load while one is running. Both loadUrl and
     * handlePageStarted set it, and handlePageFinished clears it.
     */
    private var isLoadingUrl = false
    /**
     * Set by the error callbacks for main-frame failures and cleared when a load starts;
     * handlePageFinished reads it to judge success.
     */
    private var haveReceivedError = false

    private var browserJavascriptInterface: BrowserJavascriptInterface? = null

    private var swipeRefreshLayoutBrowser: SwipeRefreshLayout? = null
    private var textViewLoadFailedHint: TextView? = null
    /**
     * Others can read it, but only this class replaces it, and destroyWebView sets it to null.
     */
    var webView: WebView? = null
        private set
    private var progressBar: ProgressBar? = null

    /**
     * Callback from the openFileChooser path, answered and cleared under
     * CHOOSE_IMAGE_LOW_VERSION_REQUEST_CODE.
     */
    private var localUploadMessage: ValueCallback<Uri>? = null
    /**
     * Callback from onShowFileChooser, answered and cleared in handleImages.
     */
    private var localFilePathCallback: ValueCallback<Array<Uri>>? = null

    /**
     * getBoolean gives false for a missing key, so any arguments bundle without ARG_SHOW_BACK_VIEW
     * turns the back view off even though the field starts as true. With no arguments at all, the
     * field defaults stay. The JS interface is created here because initView registers it.
     */
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        arguments?.let {
            targetUrl = it.getString(ARG_URL)
            title = it.getString(ARG_TITLE)
            showBackView = it.getBoolean(ARG_SHOW_BACK_VIEW)
            enableGoBack = it.getBoolean(ARG_ENABLE_GO_BACK)
            enableShare = it.getBoolean(ARG_ENABLE_SHARE)
            useDocumentTitle = it.getBoolean(ARG_USE_DOCUMENT_TITLE)
        }
        appFullscreen = isAppFullscreen(targetUrl)
        hideTitleBar = isHideTitleBar(targetUrl)
        browserJavascriptInterface = BrowserJavascriptInterface(this)
    }

    /**
     * Returns true only when a query key equal to appFullscreen (ignoring case) has the value
     * "true" (ignoring case). For example, "?APPFULLSCREEN=True" gives true and "?appFullscreen=1"
     * gives false. A non-hierarchical URI makes queryParameterNames throw
     * UnsupportedOperationException, which is logged, and the result is false.
     */
    private fun isAppFullscreen(url: String?): Boolean {
        url?.let {
            Uri.parse(it).let {
                try {
                    it.queryParameterNames.forEach { key ->
                        if ("appFullscreen".equals(key, true)) {
                            if ("true".equals(it.getQueryParameter(key), true)) {
                                return true
                            }
                        }
                    }
                } catch (e: UnsupportedOperationException) {
                    GKLog.d(TAG, e.message)
                }
            }
        }
        return false
    }

    /**
     * Same matching as isAppFullscreen, for the hideTitleBar query parameter.
     */
    private fun isHideTitleBar(url: String?): Boolean {
        url?.let {
            Uri.parse(it).let {
                try {
                    it.queryParameterNames.forEach { key ->
                        if ("hideTitleBar".equals(key, true)) {
                            if ("true".equals(it.getQueryParameter(key), true)) {
                                return true
                            }
                        }
                    }
                } catch (e: UnsupportedOperationException) {
                    GKLog.d(TAG, e.message)
                }
            }
        }
        return false
    }

    /**
     * bindFragment ties both subscriptions to the fragment; errors go to IgnoreThrowableAction1.
     */
    override fun initSubscription() {
        super.initSubscription()
        addSubscription(bindFragment(GKEventBus.createObservable(LoginSuccessfullyEvent::class.java))
                .subscribe({
                    // Tells the page about a login through postNativeMessage('authenticated'); if
                    // the WebView is already gone, nothing happens.
                    webView?.evaluateJavascript("javascript:window.postNativeMessage('authenticated')", null)
                }, IgnoreThrowableAction1()))
        // Accepts events for this fragment's pageId, and events with page id 0 reach every
        // instance.
        addSubscription(bindFragment(GKEventBus.createObservable(EvaluateJavascriptEvent::class.java)
                .filter { it.getPageId() == pageId || it.getPageId() == 0 })
                .subscribe({ webView?.evaluateJavascript(it.getScript(), null) }, IgnoreThrowableAction1()))
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // Tears down any WebView left from an earlier view creation before the layout's new
        // WebView is looked up.
        destroyWebView()
        initTitleBar()
        swipeRefreshLayoutBrowser = findViewById(R.id.swipe_refresh_layout_browser) as SwipeRefreshLayout?
        webView = findViewById(R.id.web_view_browser) as WebView?
        progressBar = findViewById(R.id.progress_bar) as ProgressBar?
        textViewLoadFailedHint = findViewById(R.id.text_view_load_failed_hint) as TextView?
        swipeRefreshLayoutBrowser?.let {
            with(it) {
                setColorSchemeResources(R.color.colorPrimary)
                // Calls the subclass hook first, then loadUrl. After a successful load, that asks
                // the page to reload itself rather than reloading the WebView.
                setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
                    override fun onRefresh() {
                        onManualRefresh()
                        loadUrl()
                    }
                })
            }
        }
        webView?.let {
            with (it) {
                webChromeClient = CustomWebChromeClient()
                webViewClient = object : WebViewClient() {

                    @TargetApi(Build.VERSION_CODES.N)
                    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                        return handleShouldOverrideUrlLoading(request?.url?.toString())
                    }

                    override fun shouldOverrideUrlLoading(view: WebView?, requestUrl: String?): Boolean {
                        return handleShouldOverrideUrlLoading(requestUrl)
                    }

                    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                        super.onPageStarted(view, url, favicon)
                        handlePageStarted()
                    }

                    // This older overload sets the flag only below API 23; from 23 on, the
                    // request-based overload below reports errors.
                    override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                        super.onReceivedError(view, errorCode, description, failingUrl)
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                            haveReceivedError = true
                        }
                    }

                    @TargetApi(Build.VERSION_CODES.M)
                    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                        super.onReceivedError(view, request, error)
                        // Only main-frame failures count, so a failed image or script does not
                        // mark the page as failed.
                        request?.let { if (it.isForMainFrame) { haveReceivedError = true } }
                    }

                    override fun onPageFinished(view: WebView?, url: String?) {
                        super.onPageFinished(view, url)
                        handlePageFinished()
                    }
                }
                with(settings) {
                    mediaPlaybackRequiresUserGesture = false
                    javaScriptEnabled = true
                    javaScriptCanOpenWindowsAutomatically = true
                    domStorageEnabled = true
                    setSupportZoom(false)
                    builtInZoomControls = false
                    allowFileAccess = true
                    allowFileAccessFromFileURLs = false
                    allowUniversalAccessFromFileURLs = false
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
                    }
                    // Images stay blocked while loading; handlePageFinished unblocks them only
                    // after a successful load.
                    blockNetworkImage = true
                    cacheMode = WebSettings.LOAD_DEFAULT
                    // Adds an app marker to the default user agent so pages can tell they run
                    // inside the app.
                    userAgentString = userAgentString + " zaihApp 4.9.7"
                }
                // Registers the bridge under the JavaScript name ZHApp; handlePageFinished calls
                // ZHApp.setBrowserTitle through it.
                browserJavascriptInterface?.let {
                    addJavascriptInterface(it, "ZHApp")
                }
            }
        }
        // Tapping the failure hint retries the load.
        textViewLoadFailedHint?.setOnClickListener(object : GKOnClickListener() {
            override fun onClick(viewId: Int, view: View?) {
                loadUrl()
            }
        })
        // Tapping the title bar scrolls the page back to the top.
        titleBarView?.setOnClickListener(object : GKOnClickListener() {
            override fun onClick(viewId: Int, view: View?) {
                webView?.scrollTo(0, 0)
            }
        })
    }

    private fun initTitleBar() {
        // Reads flags set in initData, so this must run after it.
        titleBarView?.visibility = if (appFullscreen || hideTitleBar) View.GONE else View.VISIBLE
        backView?.let {
            it.visibility = if (showBackView) View.VISIBLE else View.GONE
            it.setOnClickListener(this)
        }
        titleTextView?.text = title
        imageViewAction?.let {
            it.visibility = if (enableShare) View.VISIBLE else View.GONE
            it.setOnClickListener(this)
        }
    }

    /**
     * Hook for subclasses, called on pull-to-refresh just before loadUrl.
     */
    protected open fun onManualRefresh() {
        // Do nothing
    }

    protected fun scrollToTop() {
        webView?.scrollTo(0, 0)
    }

    /**
     * The page calls this from a WebView thread, so the title is set through a post to the view's
     * thread. If the fragment has no view, the call is dropped.
     */
    @JavascriptInterface
    fun setBrowserTitle(title: String?) {
        view?.post { setTitle(title) }
    }

    private inner class CustomWebChromeClient : WebChromeClient() {

        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            progressBar?.let {
                it.progress = newProgress
                // Shows the bar only while progress is 1 to 99. For example, 45 shows it at 45,
                // while 0 and 100 hide it.
                it.visibility = if (newProgress in 1..99) View.VISIBLE else View.GONE
            }
        }

        /**
         * All three openFileChooser overloads ignore acceptType and capture and go through
         * internalOpenFileChooser, which always asks for images.
         */
        fun openFileChooser(uploadMsg: ValueCallback<Uri>) {
            internalOpenFileChooser(uploadMsg)
        }

        fun openFileChooser(uploadMsg: ValueCallback<Uri>, acceptType: String) {
            internalOpenFileChooser(uploadMsg)
        }

        override fun openFileChooser(uploadMsg: ValueCallback<Uri>, acceptType: String, capture: String) {
            internalOpenFileChooser(uploadMsg)
        }

        /**
         * A callback still pending from an earlier chooser gets null first, so that page call is
         * finished. Returning true tells the WebView the request is handled here.
         * fileChooserParams is not used; the type is always FILE_TYPE.
         */
        override fun onShowFileChooser(webView: WebView, filePathCallback: ValueCallback<Array<Uri>>,
                                      fileChooserParams: FileChooserParams): Boolean {
            localFilePathCallback?.onReceiveValue(null)
            localFilePathCallback = filePathCallback
            val i = Intent(Intent.ACTION_GET_CONTENT)
            i.addCategory(Intent.CATEGORY_OPENABLE)
            i.type = FILE_TYPE //设置文件类型
            // With an empty initial-intents array, the chooser lists only apps that handle the
            // GET_CONTENT intent.
            val intents = arrayOf<Intent>()
            val chooserIntent = Intent(Intent.ACTION_CHOOSER)
            // 设置弹出框的标题
            chooserIntent.putExtra(Intent.EXTRA_INTENT, i)
            chooserIntent.putExtra(Intent.EXTRA_TITLE, CHOOSER_TITLE)
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents)
            startActivityForResult(chooserIntent, CHOOSE_IMAGE_REQUEST_CODE)
            return true
        }

        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
            if (useDocumentTitle) {
                if (title == null || title.startsWith("http://") || title.startsWith("https://") || title == "网页无法打开") {
                    setBrowserTitle(null)
                } else {
                    setBrowserTitle(title)
                }
            }
        }

        /**
         * 指定调起文件选择器
         */
        private fun internalOpenFileChooser(uploadMsg: ValueCallback<Uri>) {
            // Keeps the callback for onActivityResult, where the result comes back under
            // CHOOSE_IMAGE_LOW_VERSION_REQUEST_CODE.
            localUploadMessage = uploadMsg
            val i = Intent(Intent.ACTION_GET_CONTENT)
            i.addCategory(Intent.CATEGORY_OPENABLE)
            i.type = FILE_TYPE //设置文件类型
            startActivityForResult(Intent.createChooser(i, CHOOSER_TITLE), CHOOSE_IMAGE_LOW_VERSION_REQUEST_CODE)
        }
    }

    override fun onClick(v: View?) {
        // Drops the click when ClickViewUtils.isClickable returns false; a null view also returns
        // early.
        if (!ClickViewUtils.isClickable()) return
        when (v?.id ?: return) {
            R.id.image_view_back -> back()
        }
    }

    /**
     * Returns true only when WebView history consumed the back press; false lets the caller handle
     * it. When enableGoBack is false, this always returns false.
     */
    override fun onBackPressed(): Boolean {
        if (enableGoBack) {
            webView?.let { if (it.canGoBack()) { it.goBack(); return true } }
        }
        return false
    }

    override fun onViewAttachedToWindow(v: View) {
        super.onViewAttachedToWindow(v)
        loadAutomatically()
    }

    override fun onResume() {
        super.onResume()
        loadAutomatically()
    }

    override fun onShow() {
        super.onShow()
        loadAutomatically()
    }

    private fun loadAutomatically() {
        // Acts only when the fragment is both resumed and visible. Attach, resume and show can
        // come in any order, and only a call where both hold does anything.
        if (isResumed && isVisible) {
            webView?.onResume()
            if (appFullscreen) {
                SystemUIUtils.hideSystemUI(activity, true)
            }
            if (loadUrlSuccessfullyForLastTime) {
                webViewDidAppear()
            } else {
                loadUrl()
            }
        }
    }

    protected fun loadUrl() {
        // Adds the extra headers only for URLs whose host passes isFromZaih; other URLs load with
        // no extra headers.
        fun loadUrl(webView: WebView, url: String) {
            if (isFromZaih(url)) {
                webView.loadUrl(url, buildBrowserAdditionalHttpHeaders())
            } else {
                webView.loadUrl(url)
            }
        }
        val target = targetUrl
        webView?.let {
            if (!target.isNullOrEmpty()) {
                // After a success, the refresh goes to the page as a 'reload' message, and a
                // delayed post hides the spinner 850 ms later.
                if (loadUrlSuccessfullyForLastTime) {
                    startRefreshingAnimation()
                    webViewReload()
                    stopRefreshingAnimation(850)
                } else if (!isLoadingUrl) {
                    with ((target ?: return)) {
                        startRefreshingAnimation()
                        isLoadingUrl = true
                        // Clears the flag before loading, so an earlier failure does not mark this
                        // attempt as failed.
                        haveReceivedError = false
                        loadUrl(it, this)
                    }
                }
            }
        }
    }

    private fun startRefreshingAnimation() {
        swipeRefreshLayoutBrowser?.let {
            if (!it.isRefreshing) {
                it.isRefreshing = true
            }
        }
    }

    /**
     * Always posts, even with delay 0. The lambda reads the field again when it runs, so after
     * clearView nulls it the post does nothing.
     */
    private fun stopRefreshingAnimation(delay: Long = 0) {
        swipeRefreshLayoutBrowser?.apply {
            postDelayed({ swipeRefreshLayoutBrowser?.isRefreshing = false }, delay)
        }
    }

    private fun webViewReload() {
        webView?.evaluateJavascript("javascript:window.postNativeMessage('reload')", null)
    }

    private fun webViewDidAppear() {
        webView?.evaluateJavascript("javascript:window.postNativeMessage('webview_did_appear')", null)
    }

    /**
     * Only tel: URLs are intercepted, and they open the dialer. If starting the activity throws,
     * the error is logged and false lets the WebView go on. Every other URL returns false and
     * loads inside the WebView.
     */
    private fun handleShouldOverrideUrlLoading(requestUrl: String?): Boolean {
        if (requestUrl?.startsWith("tel:") == true) {
            try {
                val intent = Intent(Intent.ACTION_DIAL, Uri.parse(requestUrl))
                startActivity(intent)
                return true
            } catch (e: Exception) {
                GKLog.e(TAG, e.message)
            }
        }
        return false
    }

    /**
     * Hides the WebView and the failure hint while a page loads, and blocks images until the load
     * is judged.
     */
    private fun handlePageStarted() {
        isLoadingUrl = true
        haveReceivedError = false
        webView?.let { it.visibility = View.INVISIBLE }
        webView?.let { it.settings?.blockNetworkImage = true }
        textViewLoadFailedHint?.let { it.visibility = View.GONE }
    }

    private fun handlePageFinished() {
        // Success depends only on haveReceivedError. After a main-frame error, the WebView stays
        // invisible, images stay blocked, the hint shows, and the next loadUrl does a real load.
        loadUrlSuccessfullyForLastTime = !haveReceivedError
        stopRefreshingAnimation()
        webView?.let {
            if (loadUrlSuccessfullyForLastTime && useDocumentTitle) {
                // Sends document.title back through the ZHApp bridge into setBrowserTitle.
                it.evaluateJavascript("javascript:ZHApp.setBrowserTitle(document.title)", null)
            }
            it.visibility = if (loadUrlSuccessfullyForLastTime) View.VISIBLE else View.INVISIBLE
        }
        webView?.let { it.settings?.blockNetworkImage = !loadUrlSuccessfullyForLastTime }
        textViewLoadFailedHint?.let { it.visibility = if (loadUrlSuccessfullyForLastTime) View.GONE else View.VISIBLE }
        isLoadingUrl = false
    }

    override fun onHide() {
        super.onHide()
        handleForPauseOrHide()
    }

    override fun onPause() {
        super.onPause()
        handleForPauseOrHide()
    }

    /**
     * Shared by onHide and onPause: pauses the WebView and, in fullscreen, shows the system UI
     * again.
     */
    private fun handleForPauseOrHide() {
        webView?.onPause()
        if (appFullscreen) {
            SystemUIUtils.hideSystemUI(activity, false)
        }
    }

    /**
     * Resets the load state so a recreated view loads from scratch. The WebView is kept here and
     * destroyed by clearData or the next initView.
     */
    override fun clearView() {
        super.clearView()
        loadUrlSuccessfullyForLastTime = false
        isLoadingUrl = false
        haveReceivedError = false
        stopRefreshingAnimation()
        swipeRefreshLayoutBrowser = null
        progressBar = null
        textViewLoadFailedHint = null
    }

    override fun clearData() {
        super.clearData()
        destroyWebView()
    }

    /**
     * Loads a blank page and stops loading before clearing the clients and destroying the WebView.
     * An exception from destroy is swallowed, and finally sets the field to null in every case.
     */
    private fun destroyWebView() {
        webView?.apply {
            loadUrl("about:blank")
            stopLoading()
            webChromeClient = null
            webViewClient = null
            try {
                this@apply.destroy()
            } catch (e: Exception) {
                // Do nothing
            } finally {
                webView = null
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            CHOOSE_IMAGE_LOW_VERSION_REQUEST_CODE -> if (localUploadMessage != null) {
                // On a non-OK result or missing data, the callback still gets an answer, which is
                // null.
                val ret = if (resultCode == Activity.RESULT_OK) data?.data else null
                localUploadMessage?.onReceiveValue(ret)
                localUploadMessage = null
            }
            CHOOSE_IMAGE_REQUEST_CODE -> handleImages(resultCode, data)
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    private fun handleImages(resultCode: Int, data: Intent?) {
        if (localFilePathCallback != null) {
            val results = if (resultCode == Activity.RESULT_OK) {
                data?.dataString?.let { arrayOf(Uri.parse(it)) }
            } else null
            localFilePathCallback?.onReceiveValue(results)
            localFilePathCallback = null
        }
    }

    override fun getViewLayoutId(): Int {
        return R.layout.fragment_new_browser
    }

    /**
     * Empty in this class; subclasses override it.
     */
    open fun handleCommand(commandName: String?, vararg args: String?) {

    }

    companion object {

        const val TAG = "BrowserFragment"

        const val ARG_URL = "url"
        const val ARG_TITLE = "title"
        const val ARG_SHOW_BACK_VIEW = "show-back-view"
        const val ARG_ENABLE_GO_BACK = "enable-go-back"
        const val ARG_ENABLE_SHARE = "enable-share"
        const val ARG_USE_DOCUMENT_TITLE = "use-document-title"

        /**
         * These two request codes tell the two chooser paths apart in onActivityResult.
         */
        private const val CHOOSE_IMAGE_LOW_VERSION_REQUEST_CODE = 0x1001
        private const val CHOOSE_IMAGE_REQUEST_CODE = 0x1002
        private const val FILE_TYPE = "image/*"
        private const val CHOOSER_TITLE = "文件选择"

        /**
         * A URL with no host, such as "about:blank", gives false.
         */
        fun isFromZaih(url: String): Boolean {
            val uri = Uri.parse(url)
            uri.host?.let {
                return isZaihHost(it)
            } ?: return false
        }

        /**
         * Matches an exact host or any subdomain of one. With "a.com" in the list, "a.com" and
         * "m.a.com" match, but "ba.com" does not because of the dot prefix. A null or empty host
         * gives false.
         */
        fun isZaihHost(newHost: String?): Boolean {
            newHost?.let {
                return if (it.isNotEmpty()) {
                    for (host in CookieHelper.zaihHostList) {
                        if (it == host || it.endsWith(".$host")) {
                            return true
                        }
                    }
                    false
                } else {
                    false
                }
            } ?: return false
        }

        /**
         * JvmOverloads makes Java overloads for the trailing defaults. saFrom and saFromCategory
         * go only into ArgumentsUtils.newArguments, and initData does not read them.
         */
        @JvmStatic
        @JvmOverloads
        fun newInstance(url: String?,
                        title: String? = null,
                        showBackView: Boolean = true,
                        canGoBack: Boolean = true,
                        enableShare: Boolean = false,
                        useDocumentTitle: Boolean = false,
                        saFrom: String? = null,
                        saFromCategory: String? = null) = NewBrowserFragment().apply {
            arguments = ArgumentsUtils.newArguments(saFrom, saFromCategory, null, null, null, null).apply {
                putString(ARG_URL, url)
                putString(ARG_TITLE, title)
                putBoolean(ARG_SHOW_BACK_VIEW, showBackView)
                putBoolean(ARG_ENABLE_GO_BACK, canGoBack)
                putBoolean(ARG_ENABLE_SHARE, enableShare)
                putBoolean(ARG_USE_DOCUMENT_TITLE, useDocumentTitle)
            }
        }
    }
}
