/*
 * Shows a web page in a dialog with a back button and a load progress bar. newInstance stores the
 * title and URL in the arguments, initData reads them back, and initView builds a configured
 * WebView. The page loads on the first onResume, and later resumes only resume the WebView.
 * clearView resets the loaded flag so the next resume loads the page again, and clearData tears
 * the WebView down. The WebView and progress bar fields are shared with the anonymous
 * WebViewClient and the inner chrome client.
 */
package com.veltadex.mentor.feature.homepage.view.fragment;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.veltadex.mentor.R;
import com.veltadex.mentor.common.GKLog;
import com.veltadex.mentor.common.GKOnClickListener;
import com.veltadex.mentor.common.view.dialogfragment.ZHDialogFragment;

/**
 * @desc 浏览器 DialogFragment
 */
public class BrowserDialogFragment extends ZHDialogFragment {

    private ProgressBar progressBar;

    private WebView webView;

    /**
     * This becomes true once onResume has asked for the URL. It is set even when the URL is empty,
     * so nothing is retried until clearView clears it.
     */
    private boolean haveRequestedUrl;

    private String title;

    private String url;

    private static final String ARGS_TITLE = "args_title";

    private static final String ARGS_URL = "args_url";

    @Override
    protected int getViewLayoutId() {
        return R.layout.dialog_fragment_browser;
    }

    public static BrowserDialogFragment newInstance(String title, String url) {
        Bundle bundle = new Bundle();
        bundle.putString(ARGS_TITLE, title);
        bundle.putString(ARGS_URL, url);
        BrowserDialogFragment browserDialogFragment = new BrowserDialogFragment();
        browserDialogFragment.setDialogStyle(bundle, STYLE_NO_TITLE);
        browserDialogFragment.setArguments(bundle);
        return browserDialogFragment;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        Bundle bundle = getArguments();
        // With no arguments, both fields stay null and loadUrl later does nothing.
        if (bundle != null) {
            title = bundle.getString(ARGS_TITLE);
            url = bundle.getString(ARGS_URL);
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        setCancelable(true);

        initTitleBar();

        progressBar = findViewById(R.id.progress_bar);

        // Any WebView left from an earlier initView is torn down before the field is pointed at
        // the view found below.
        destroyWebView();

        webView = findViewById(R.id.web_view_browser);
        CustomWebChromeClient customWebChromeClient = new CustomWebChromeClient();
        webView.setWebChromeClient(customWebChromeClient);
        webView.setWebViewClient(new WebViewClient() {
            // Both overloads return false, so links on old and new API levels load inside this
            // WebView.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 返回 false，在 webview 中加载
                return false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // 返回 false，在 webview 中加载
                return false;
            }

            // Network images are blocked in initView and unblocked here, so text and layout appear
            // first and images are fetched once the page has finished.
            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                if (BrowserDialogFragment.this.webView != null) {
                    BrowserDialogFragment.this.webView.getSettings().setBlockNetworkImage(false);
                }
            }
        });

        WebSettings webSettings = webView.getSettings();
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);

        // Mixed content mode only exists from API 21; older devices keep the WebView default.
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        webSettings.setBlockNetworkImage(true);

        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // A fixed marker is appended to the stock user agent rather than replacing it.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + " zaihApp 4.9.7");

        webSettings.setJavaScriptEnabled(true);

    }

    private void initTitleBar() {
        ImageView imageViewBack = findViewById(R.id.image_view_back);
        imageViewBack.setVisibility(View.VISIBLE);
        imageViewBack.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClick(int id, View view) {
                dismissAllowingStateLoss();
            }
        });
    }

    private void loadUrl(WebView webView, String url) {
        // A destroyed (null) WebView, or a null or empty URL, leaves the view untouched.
        if (null != webView && !TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        handleForResumeOrShow();
    }

    /**
     * Example: the first resume with a URL loads it. After the dialog goes to the background and
     * returns, only webView.onResume runs, so the page is not reloaded.
     */
    private void handleForResumeOrShow() {
        if (webView != null) {
            if (!haveRequestedUrl) {
                haveRequestedUrl = true;
                loadUrl(webView, url);
            } else {
                webView.onResume();
            }
        }
    }

    @Override
    protected void clearView() {
        super.clearView();
        haveRequestedUrl = false;
    }

    @Override
    protected void clearData() {
        super.clearData();
        destroyWebView();
    }

    /**
     * A blank page is loaded and loading is stopped before the clients are detached, so no
     * callbacks reach this fragment during teardown. The field is nulled in finally even if
     * destroy throws, which makes a second call do nothing.
     */
    private void destroyWebView() {
        if (webView != null) {
            webView.loadUrl("about:blank");
            webView.stopLoading();
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            try {
                webView.destroy();
            } catch (Exception e) {
            } finally {
                webView = null;
            }
        }
    }

    private final class CustomWebChromeClient extends WebChromeClient {

        // 展示加载进度
        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
            super.onProgressChanged(webView, newProgress);

            // Progress from 1 to 99 shows the bar and sets its value, while 0, 100 or any other
            // value hides it. For example, 45 shows 45 and 100 hides the bar.
            if (progressBar != null) {
                if (newProgress > 0 && newProgress < 100) {
                    if (progressBar.getVisibility() != View.VISIBLE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                } else {
                    progressBar.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            // Page console output goes to the debug log, and the super result is still returned.
            GKLog.d("ZAIH_NESTED_WEB_LOG", consoleMessage.message());
            return super.onConsoleMessage(consoleMessage);
        }
    }


}
