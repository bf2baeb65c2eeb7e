package com.veltadex.mentor.common.view.util;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.veltadex.mentor.common.view.helper.WebViewClickImageHelper;

/**
 * WebView's util functions.
 */
public final class WebViewUtils {

    private WebViewUtils() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * Initial the WebView settings, including:
     * disable horizontal and vertical scrollbar,
     * disable viewport,
     * disable reading mode,
     * disable zoom.
     *
     * @param webView the dest WebView.
     * @param extraSettingsForViewImage extra settings for opening the image viewer.
     */
    public static void initWebViewSettings(WebView webView, Bundle extraSettingsForViewImage, WebViewClient webViewClient) {
        // forbiddenCopy defaults to false, so long press stays enabled.
        initWebViewSettings(webView, extraSettingsForViewImage, webViewClient, false);
    }

    /**
     * Initial the WebView settings, including:
     * disable horizontal and vertical scrollbar,
     * disable viewport,
     * disable reading mode,
     * disable zoom.
     *
     * @param webView the dest WebView.
     * @param extraSettingsForViewImage extra settings for opening the image viewer.
     * @param forbiddenCopy 是否禁止长按弹出复制菜单
     */
    @SuppressWarnings("unused")
    @SuppressLint("SetJavaScriptEnabled")
    public static void initWebViewSettings(WebView webView, Bundle extraSettingsForViewImage,
                                           WebViewClient webViewClient, boolean forbiddenCopy) {
        // 不可滑动
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);

        // 禁用 focus, 否则点击 input 标签会自动聚焦
        webView.setFocusable(false);
        webView.setFocusableInTouchMode(false);
        webView.setWebChromeClient(new WebChromeClient());
        // Page JavaScript reaches the helper only under the exact name ViewImageHelper.
        webView.addJavascriptInterface(
                new WebViewClickImageHelper.JavascriptInterface(extraSettingsForViewImage,
                        webView),
                "ViewImageHelper");
        webView.setWebViewClient(webViewClient);

        // Nothing in this method unblocks network images. They stay blocked after setup.
        WebSettings settings = webView.getSettings();

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // Mixed content mode exists only from Lollipop. Compatibility mode lets HTTPS pages
            // load some insecure content.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Disable reading mode.
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Disable zoom.
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        // Enable JavaScript.
        settings.setJavaScriptEnabled(true);
        // Block network images for first loading.
        settings.setBlockNetworkImage(true);
        // Use the default cache mode.
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Show the webpage in the whole screen.
        settings.setLoadWithOverviewMode(true);

        if (forbiddenCopy) {
            // Returning true consumes the long press, so no selection or copy menu appears.
            webView.setOnLongClickListener(
                    new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            //禁用长按事件
                            return true;
                        }
                    });
        }
    }

    /**
     * Resize the texts in WebView.
     *
     * @param webView the dest WebView.
     * @param textZoomPercent the value of resized texts in percentage.
     */
    @SuppressWarnings("unused")
    public static void setTextZoom(WebView webView, int textZoomPercent) {
        // A null WebView or null settings makes this a no-op. 100 means normal text size.
        if (null != webView) {
            WebSettings webSettings = webView.getSettings();
            if (null != webSettings) {
                webSettings.setTextZoom(textZoomPercent);
            }
        }
    }

}
