/*
 * Shows an in-app support chat as a web page in a WebView, passing the current user's nickname and
 * a comment string as page metadata. myWebClient keeps every navigation inside the WebView and
 * runs a spinning loading image from page start to page finish. myWebChromeClient answers the
 * page's file-upload requests by opening a system image picker. It stores the WebView's pending
 * callback in a field, and onActivityResult completes that callback, matched by request code. The
 * left icon in the top bar leaves the fragment.
 */
package com.veltadex.mentor.ui.fragment.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltadex.mentor.R;
import com.veltadex.mentor.common.view.fragment.BaseFragment;
import com.veltadex.mentor.common.view.util.ClickGuard;
import com.veltadex.mentor.api.UserManager;

/**
 * Zhi support in app
 */
public class ZhiSupportFragment extends BaseFragment implements View.OnClickListener {

    public static ZhiSupportFragment newInstance(){
        ZhiSupportFragment fragment = new ZhiSupportFragment();


        return fragment;
    }
    private ImageView loadingImageView;
    private Animation operatingAnimation;
    /**
     * Pending callbacks from the two upload paths: the single-Uri one from the openFileChooser
     * overloads and the array one from onShowFileChooser. Each is set when a picker opens and
     * cleared once onActivityResult hands it a result.
     */
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mFilePathCallback;
    /**
     * Request codes that let onActivityResult tell which callback field a picker result belongs
     * to.
     */
    private final static int FILECHOOSER_RESULTCODE = 1;
    public static final int INPUT_FILE_REQUEST_CODE = 2;

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_support;
    }

    @Override
    protected void initView(Bundle saveInstanceState) {
        ((TextView) rootView.findViewById(R.id.top_bar_text)).setText("在线客服");

        loadingImageView = (ImageView) findViewById(R.id.image_view_loading);
        WebView webViewSupport = (WebView) findViewById(R.id.webview_support);

        rootView.findViewById(R.id.top_bar_lefticon).setOnClickListener(this);
        // Requires a current user, since getUser() is dereferenced directly. The nickname and
        // comment are URL-encoded before being spliced into the metadata parameter.
        webViewSupport.loadUrl("https://static.meiqia.com/dist/standalone.html?eid=YOUR_MEIQIA_EID&metadata={name:"+ Uri.encode(UserManager.getInstance().getUser().getNickname())+",comment:"+ Uri.encode(UserManager.getInstance().getComment()) +"}");
        webViewSupport.setWebChromeClient(new myWebChromeClient());
        webViewSupport.setWebViewClient(new myWebClient());
        // Prepares the image and animation that beginAnimation and stopAnimation use, so the page
        // callbacks depend on this having run.
        initLoadingView();
    }

    private class myWebClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The settings are reapplied on every page start. They enable JavaScript, file access
            // and content access, and they keep file-URL pages from reading other files or
            // origins. The loading image then starts spinning.
            WebSettings webSettings = view.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setAllowFileAccess(true);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
            webSettings.setSupportZoom(true);
            webSettings.setAllowContentAccess(true);
            beginAnimation();

        }
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loads every link in this same WebView and returns true so the URL is not handed to
            // another app.
            view.loadUrl(url);
            return true;

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            stopAnimation();
        }
    }
    private class myWebChromeClient extends WebChromeClient{

        /**
         * Not overrides: older WebView versions without onShowFileChooser look these overloads up
         * by signature. All three ignore acceptType and capture, always offer images, and share
         * FILECHOOSER_RESULTCODE.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {

            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            startActivityForResult( Intent.createChooser( i, "文件选择" ), FILECHOOSER_RESULTCODE );

        }

        public void openFileChooser(ValueCallback uploadMsg, String acceptType) {

            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            startActivityForResult(Intent.createChooser(i, "文件选择"), FILECHOOSER_RESULTCODE);

        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {

            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            startActivityForResult(Intent.createChooser( i, "文件选择" ), FILECHOOSER_RESULTCODE);

        }

        @Override
        public boolean onShowFileChooser(
                WebView webView, ValueCallback<Uri[]> filePathCallback,
                FileChooserParams fileChooserParams) {
            // Only one array callback can be pending. An earlier one is completed with null (no
            // file) before being replaced, so that upload request does not stay open.
            if (mFilePathCallback != null) {
                mFilePathCallback.onReceiveValue(null);
            }
            mFilePathCallback = filePathCallback;
            Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
            contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
            contentSelectionIntent.setType("image/*");

            // An empty initial-intents array adds no extra options, so the chooser lists only the
            // apps that handle the image GET_CONTENT intent.
            Intent intentArray[] = {};

            Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
            chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
            chooserIntent.putExtra(Intent.EXTRA_TITLE, "文件选择");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

            startActivityForResult(chooserIntent, INPUT_FILE_REQUEST_CODE);

            // Returning true tells the WebView that this fragment will deliver the result through
            // filePathCallback.
            return true;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // With no pending single-Uri callback, the result is dropped. Otherwise a cancelled picker
        // or a missing intent passes null, and the field is cleared so a later picker starts
        // clean.
        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == mUploadMessage)
                return;
            Uri result = intent == null || resultCode != Activity.RESULT_OK ? null
                    : intent.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        } else if (requestCode == INPUT_FILE_REQUEST_CODE && null != mFilePathCallback) {
            Uri[] callbackResult = null;
            if (resultCode == Activity.RESULT_OK) {
                if (null != intent) {
                    String dataString = intent.getDataString();
                    if (null != dataString) {
                        callbackResult = new Uri[]{Uri.parse(dataString)};
                    }
                }
            }
            mFilePathCallback.onReceiveValue(callbackResult);
            mFilePathCallback = null;
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }
    @Override
    public void onClick(View v) {
        // Clicks that ClickGuard rejects are dropped; only the top bar's left icon leads anywhere,
        // back.
        if (!ClickGuard.canClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.top_bar_lefticon:
                back();
                break;
            default:
                break;
        }
    }

    private void initLoadingView() {
        loadingImageView = (ImageView) rootView.findViewById(R.id.image_view_loading);
        operatingAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.loading);
    }

    private void beginAnimation() {
        loadingImageView.setVisibility(View.VISIBLE);
        loadingImageView.startAnimation(operatingAnimation);
    }

    private void stopAnimation() {
        loadingImageView.clearAnimation();
        loadingImageView.setVisibility(View.GONE);
    }
}
