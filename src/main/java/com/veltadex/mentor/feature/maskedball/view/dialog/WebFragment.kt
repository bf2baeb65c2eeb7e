/*
 * A dialog holding one WebView built in code. create stores the url in the arguments, and
 * onCreateView loads it. onDestroyView destroys the view and drops the reference, so a recreated
 * view starts fresh.
 */
package com.veltadex.mentor.feature.maskedball.view.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.DialogFragment

/**
 * A web page over the current screen, e.g. the guide page the masked-ball guide goes on to.
 */
class WebFragment : DialogFragment() {

    private var webView: WebView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = WebView(inflater.context)
        view.settings.javaScriptEnabled = true
        // A plain WebViewClient keeps link navigation inside this view rather than handing it to
        // another app.
        view.webViewClient = WebViewClient()
        // Without a url argument the page stays blank.
        arguments?.getString(ARG_URL)?.let { view.loadUrl(it) }
        webView = view
        return view
    }

    override fun onDestroyView() {
        webView?.destroy()
        webView = null
        super.onDestroyView()
    }

    companion object {

        const val TAG = "WebFragment"

        private const val ARG_URL = "url"

        @JvmStatic
        fun create(url: String): WebFragment = WebFragment().apply {
            arguments = Bundle().apply { putString(ARG_URL, url) }
        }
    }
}
