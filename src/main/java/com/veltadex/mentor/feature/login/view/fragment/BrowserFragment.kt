/*
 * Hosts one web page in a WebView under the app's title bar. initData reads the arguments, and
 * initView builds a fresh WebView with its clients and settings. onResume loads the url once,
 * tracked by haveRequestedUrl, which clearView resets so that a rebuilt view loads it again. Pages
 * reach the fragment through the ZHApp JavaScript object, whose calls run on the main thread and
 * reach handleCommand only while isTrustedPage returns true. Share events and the share dialog
 * both end in sharePage.
 */
package com.veltadex.mentor.feature.login.view.fragment

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKLog
import com.veltadex.mentor.common.OnBackPressedListener
import com.veltadex.mentor.common.model.action.IgnoreThrowableAction1
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.common.util.SystemUIUtils
import com.veltadex.mentor.common.view.dialogfragment.ShareDialog
import com.veltadex.mentor.common.view.fragment.FDFragment
import com.veltadex.mentor.common.view.helper.UrlHandleHelper
import com.veltadex.mentor.common.view.util.ClickViewUtils
import com.veltadex.mentor.common.view.util.openWebPageWithSystemBrowser
import com.veltadex.mentor.feature.browser.model.util.buildBrowserAdditionalHttpHeaders
import com.veltadex.mentor.feature.common.model.util.ArgumentsUtils
import com.veltadex.mentor.feature.mentor.view.event.ShareEvent
import com.veltadex.mentor.feature.weixin.controller.helper.WeixinHelper

/**
 * In-app web page with the app's title bar: title, url, share button and whether links may open
 * further pages inside it come from the arguments.
 */
open class BrowserFragment : FDFragment(), View.OnClickListener, OnBackPressedListener {

    /**
     * These defaults match the ones read in initData, so they also hold when there are no
     * arguments.
     */
    private var targetUrl: String? = null
    private var title: String? = null
    private var showBackView = true
    private var canGoSecond = true
    private var enableShare = false
    private var canGoBack = true

    /** Hides the title bar and the system bars while the page is shown. */
    protected var appFullscreen = false

    /**
     * Keeps a later onResume from loading the first url over the page the user has moved on to.
     */
    private var haveRequestedUrl = false

    /**
     * Null before initView and after destroyWebView; only this class replaces it.
     */
    var webView: WebView? = null
        private set
    private var progressBar: ProgressBar? = null

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        arguments?.let {
            title = it.getString(ARGS_TITLE)
            targetUrl = it.getString(ARGS_URL)
            showBackView = it.getBoolean(ARGS_IS_SHOW_BACK_VIEW, true)
            canGoSecond = it.getBoolean(ARGS_CAN_GO_SECOND, true)
            enableShare = it.getBoolean(ARGS_ENABLE_SHARE, false)
            canGoBack = it.getBoolean(ARGS_CAN_GO_BACK, true)
        }
        // Comes from the url, not the arguments: ...?appFullscreen=TRUE sets it,
        // ...?appFullscreen=1 does not.
        appFullscreen = isQueryFlagSet(targetUrl, "appFullscreen")
    }

    private fun isQueryFlagSet(url: String?, name: String): Boolean {
        val uri = Uri.parse(url ?: return false)
        return try {
            // Each name is checked ignoring case instead of being looked up, because
            // getQueryParameter matches names exactly.
            uri.queryParameterNames.any { name.equals(it, true) && "true".equals(uri.getQueryParameter(it), true) }
        } catch (e: UnsupportedOperationException) {
            GKLog.d(TAG, e.message)
            false
        }
    }

    override fun initSubscription() {
        super.initSubscription()
        // The subscription is bound to this fragment, and only events with this pageId are taken,
        // so another page's share dialog does not share this page. A "moment" channel passes true
        // as toMoment; any other channel passes false.
        addSubscription(bindFragment(GKEventBus.createObservable(ShareEvent::class.java))
                .filter { it.sourcePageId == pageId }
                .subscribe({ sharePage("moment" == it.channel) }, IgnoreThrowableAction1()))
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // Tears down a WebView left from an earlier view before the field points at the new one.
        destroyWebView()
        titleBarView?.visibility = if (appFullscreen) View.GONE else View.VISIBLE
        backView?.let {
            it.visibility = if (showBackView) View.VISIBLE else View.GONE
            it.setOnClickListener(this)
        }
        titleTextView?.text = title
        imageViewAction?.let {
            it.visibility = if (enableShare) View.VISIBLE else View.GONE
            it.setOnClickListener(this)
        }
        progressBar = findViewById(R.id.progress_bar) as ProgressBar?
        webView = findViewById(R.id.web_view_browser) as WebView?
        webView?.apply {
            webChromeClient = object : WebChromeClient() {
                override fun onProgressChanged(view: WebView?, newProgress: Int) {
                    super.onProgressChanged(view, newProgress)
                    progressBar?.let {
                        it.progress = newProgress
                        // The bar shows only mid-load: 45 shows it at 45, while 0 and 100 hide it.
                        it.visibility = if (newProgress in 1..99) View.VISIBLE else View.GONE
                    }
                }
            }
            webViewClient = object : WebViewClient() {
                override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                    return handleShouldOverrideUrlLoading(url)
                }

                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    // Network images, blocked by the settings below, are let in only once the page
                    // has finished, so the text appears first.
                    webView?.settings?.blockNetworkImage = false
                }
            }
            with(settings) {
                javaScriptEnabled = true
                javaScriptCanOpenWindowsAutomatically = true
                domStorageEnabled = true
                setSupportZoom(false)
                builtInZoomControls = false
                mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
                blockNetworkImage = true
                cacheMode = WebSettings.LOAD_DEFAULT
                userAgentString = "$userAgentString zaihApp 4.9.7"
            }
            // Pages see this as window.ZHApp. Its methods run off the main thread, which is why
            // JavascriptBridge posts its work to the view.
            addJavascriptInterface(JavascriptBridge(), "ZHApp")
        }
    }

    /** tel: links dial; other pages stay here when links may open further pages, else go to the system browser. */
    private fun handleShouldOverrideUrlLoading(url: String?): Boolean {
        // Returning true stops the WebView from loading the url itself.
        if (url == null) return false
        if (url.startsWith("tel:")) {
            try {
                startActivity(Intent(Intent.ACTION_DIAL, Uri.parse(url)))
                return true
            } catch (e: Exception) {
                GKLog.e(TAG, e.message)
            }
        }
        // With canGoSecond false, any url other than the first opens in the system browser, while
        // targetUrl itself still loads here.
        if (!canGoSecond && url != targetUrl) {
            context?.let { openWebPageWithSystemBrowser(it, url) }
            return true
        }
        return false
    }

    private fun sharePage(toMoment: Boolean) {
        // Falls back to the first url before the page has one. A missing url, title or thumbnail
        // ends the share quietly.
        val url = webView?.url ?: targetUrl ?: return
        val pageTitle = title?.takeIf { it.isNotEmpty() } ?: webView?.title ?: return
        val thumb = shareThumb() ?: return
        WeixinHelper.getInstance().shareWebPage(url, pageTitle, pageTitle, thumb, toMoment, pageId)
    }

    /** The app's share logo drawn into a bitmap (WeChat wants the thumbnail as image bytes). */
    private fun shareThumb(): Bitmap? {
        val drawable = ContextCompat.getDrawable(context ?: return null, R.drawable.logo_share) ?: return null
        // Drawables such as colours report -1 for their size. The bitmap is then 150 by 150,
        // because createBitmap throws on a non-positive size.
        val width = drawable.intrinsicWidth.takeIf { it > 0 } ?: SHARE_THUMB_SIZE
        val height = drawable.intrinsicHeight.takeIf { it > 0 } ?: SHARE_THUMB_SIZE
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        drawable.setBounds(0, 0, width, height)
        drawable.draw(Canvas(bitmap))
        return bitmap
    }

    override fun onClick(v: View?) {
        if (!ClickViewUtils.isClickable()) return
        when (v?.id ?: return) {
            R.id.image_view_back -> back()
            R.id.image_view_action -> ShareDialog.newInstance(pageId).show()
        }
    }

    /**
     * Stepping back in the page history consumes the press. Returning false leaves it to the host,
     * as always happens when canGoBack is false.
     */
    override fun onBackPressed(): Boolean {
        if (canGoBack) {
            webView?.let { if (it.canGoBack()) { it.goBack(); return true } }
        }
        return false
    }

    override fun onResume() {
        super.onResume()
        webView?.onResume()
        if (appFullscreen) SystemUIUtils.hideSystemUI(activity, true)
        if (!haveRequestedUrl) {
            val url = targetUrl
            if (!url.isNullOrEmpty()) {
                haveRequestedUrl = true
                // Extra headers are sent only to urls isFromZaih accepts; other urls load without
                // them.
                if (UrlHandleHelper.isFromZaih(url)) {
                    webView?.loadUrl(url, buildBrowserAdditionalHttpHeaders())
                } else {
                    webView?.loadUrl(url)
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        webView?.onPause()
        if (appFullscreen) SystemUIUtils.hideSystemUI(activity, false)
    }

    override fun clearView() {
        super.clearView()
        haveRequestedUrl = false
        progressBar = null
    }

    override fun clearData() {
        super.clearData()
        destroyWebView()
    }

    private fun destroyWebView() {
        webView?.apply {
            // Blanking and stopping halt the page, and removing the clients stops callbacks into
            // this fragment during teardown.
            loadUrl("about:blank")
            stopLoading()
            webChromeClient = null
            webViewClient = null
            try {
                destroy()
            } catch (e: Exception) {
                // Do nothing
            } finally {
                // The field is cleared even when destroy throws.
                webView = null
            }
        }
    }

    override fun getViewLayoutId(): Int {
        return R.layout.fragment_browser
    }

    /** True when the page now shown is from Zaih or has the same host as the page first opened. */
    private fun isTrustedPage(): Boolean {
        // Checks the page shown now, not the first url. A page on the first url's host passes,
        // while a page on another host, or with no host, does not.
        val current = webView?.url ?: return false
        if (UrlHandleHelper.isFromZaih(current)) return true
        val host = Uri.parse(current).host
        return !host.isNullOrEmpty() && host == Uri.parse(targetUrl ?: return false).host
    }

    /** Commands the page sends through window.ZHApp.execCommand; subclasses handle their own. */
    open fun handleCommand(commandName: String, vararg args: String) {
        // Only "back" is handled here; other names do nothing unless a subclass overrides this.
        if ("back" == commandName) back()
    }

    private inner class JavascriptBridge {

        @JavascriptInterface
        fun setBrowserTitle(title: String?) {
            // Runs on the main thread; if the view is gone, nothing is posted.
            view?.post { setTitle(title) }
        }

        @JavascriptInterface
        fun execCommand(commandName: String?) = post(commandName)

        @JavascriptInterface
        fun execCommand(commandName: String?, arg1: String?) = post(commandName, arg1)

        @JavascriptInterface
        fun execCommand(commandName: String?, arg1: String?, arg2: String?) = post(commandName, arg1, arg2)

        /**
         * Null arguments are dropped, so execCommand("x", null, "b") reaches handleCommand with
         * only "b". isTrustedPage is checked when the posted block runs, against the page shown at
         * that moment.
         */
        private fun post(commandName: String?, vararg args: String?) {
            val name = commandName ?: return
            val values = args.filterNotNull().toTypedArray()
            view?.post { if (isTrustedPage()) handleCommand(name, *values) }
        }
    }

    companion object {

        const val TAG = "BrowserFragment"

        private const val SHARE_THUMB_SIZE = 150

        private const val ARGS_TITLE = "args_title"
        private const val ARGS_URL = "args_url"
        private const val ARGS_IS_SHOW_BACK_VIEW = "is_show_back_view"
        private const val ARGS_CAN_GO_SECOND = "can_go_second"
        private const val ARGS_ENABLE_SHARE = "enable_share"
        private const val ARGS_CAN_GO_BACK = "can_go_back"

        /**
         * Java callers get overloads for the trailing defaults. The back view and canGoBack flags
         * are not set here, so they keep their true defaults.
         */
        @JvmStatic
        @JvmOverloads
        fun newInstance(title: String?,
                        url: String?,
                        enableShare: Boolean = false,
                        canGoSecond: Boolean = true,
                        saFrom: String? = null,
                        saFromCategory: String? = null): BrowserFragment {
            val fragment = BrowserFragment()
            fragment.arguments = ArgumentsUtils.newArguments(saFrom, saFromCategory, null, null, null, null).apply {
                putString(ARGS_TITLE, title)
                putString(ARGS_URL, url)
                putBoolean(ARGS_ENABLE_SHARE, enableShare)
                putBoolean(ARGS_CAN_GO_SECOND, canGoSecond)
            }
            return fragment
        }
    }
}
